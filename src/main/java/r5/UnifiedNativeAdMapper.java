package r5;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

/**
 * Mutable holder whose final setters and getters pair up by field. Subclasses must implement E and
 * may override a, e, f, k, q, r, s and F.
 */
public abstract class UnifiedNativeAdMapper
{
    private String a;
    private List b;
    private String c;
    private NativeAd.Image d;
    private String e;
    private String f;
    private Double g;
    private String h;
    private String i;
    private VideoController j;
    private boolean k;
    private View l;
    private View m;
    private Object n;
    private boolean p;
    private boolean q;
    private float r;
    /**
     * The only field initialised here, so g() never returns null. Callers receive this same bundle
     * and can add to it.
     */
    private Bundle o = new Bundle();

    public final void A(final boolean value) {
        this.p = value;
    }

    public final void B(final String value) {
        this.i = value;
    }

    /**
     * Boxed, so it may be null; o() returns whatever was set.
     */
    public final void C(final Double value) {
        this.g = value;
    }

    public final void D(final String value) {
        this.h = value;
    }

    /**
     * The only abstract member: a view plus two maps of named views.
     */
    public abstract void E(final View view, final Map<String, View> first, final Map<String, View> second);

    public void F(final View view) {
    }

    /**
     * No method in this class assigns m, so this returns null unless a subclass sets it some other
     * way.
     */
    public final View G() {
        return this.m;
    }

    public final VideoController H() {
        return this.j;
    }

    public final Object I() {
        return this.n;
    }

    public final void J(final Object value) {
        this.n = value;
    }

    public final void K(final VideoController value) {
        this.j = value;
    }

    /**
     * No setter assigns l, so this returns null unless overridden.
     */
    public View a() {
        return this.l;
    }

    public final String b() {
        return this.f;
    }

    public final String c() {
        return this.c;
    }

    public final String d() {
        return this.e;
    }

    /**
     * Always 0 here, whatever the fields hold. Override to supply a value; the same applies to
     * f().
     */
    public float e() {
        return 0.0f;
    }

    public float f() {
        return 0.0f;
    }

    public final Bundle g() {
        return this.o;
    }

    public final String h() {
        return this.a;
    }

    public final NativeAd.Image i() {
        return this.d;
    }

    public final List<NativeAd.Image> j() {
        return this.b;
    }

    /**
     * No setter assigns r, so this returns 0.0f unless overridden.
     */
    public float k() {
        return this.r;
    }

    public final boolean l() {
        return this.q;
    }

    public final boolean m() {
        return this.p;
    }

    public final String n() {
        return this.i;
    }

    public final Double o() {
        return this.g;
    }

    public final String p() {
        return this.h;
    }

    public void q(final View view) {
    }

    /**
     * No setter assigns k, so this returns false unless overridden.
     */
    public boolean r() {
        return this.k;
    }

    public void s() {
    }

    public final void t(final String value) {
        this.f = value;
    }

    public final void u(final String value) {
        this.c = value;
    }

    public final void v(final String value) {
        this.e = value;
    }

    public final void w(final String value) {
        this.a = value;
    }

    public final void x(final NativeAd.Image value) {
        this.d = value;
    }

    public final void y(final List<NativeAd.Image> value) {
        this.b = value;
    }

    public final void z(final boolean value) {
        this.q = value;
    }
}
