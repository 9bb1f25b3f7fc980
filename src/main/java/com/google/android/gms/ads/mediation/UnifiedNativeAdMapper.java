/*
 * Stores the assets of one native ad: each final setter writes a private field that its final
 * getter returns unchanged, with no checks and no copying, so lists and objects are shared with
 * the caller. The overridable methods either do nothing or report a stored field, leaving click
 * handling, impression recording and view tracking to subclasses; the two override flags are
 * stored and returned here but no method in this class acts on them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

/**
 * Mutable holder whose final setters and getters pair up by field. Subclasses must implement trackViews
 * and may override getAdChoicesContent, getCurrentTime, getDuration, getMediaContentAspectRatio, handleClick,
 * hasVideoContent, recordImpression and untrackView.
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
    /**
     * l, m, k and r have getters but no setter here, so unless a subclass overrides the non-final
     * getters, these read as null, false or 0.
     */
    private View l;
    private View m;
    private Object n;
    private boolean p;
    private boolean q;
    private float r;
    /**
     * The only field initialised here, so getExtras() never returns null. Callers receive this same bundle
     * and can add to it.
     */
    private Bundle o = new Bundle();

    public final void setOverrideImpressionRecording(final boolean value) {
        this.p = value;
    }

    public final void setPrice(final String value) {
        this.i = value;
    }

    /**
     * Boxed, so it may be null; getStarRating() returns whatever was set.
     */
    public final void setStarRating(final Double value) {
        this.g = value;
    }

    public final void setStore(final String value) {
        this.h = value;
    }

    public abstract void trackViews(final View view, final Map<String, View> first, final Map<String, View> second);

    public void untrackView(final View view) {
    }

    public final View getMediaView() {
        return this.m;
    }

    public final VideoController getVideoController() {
        return this.j;
    }

    /**
     * Untyped slot paired with J; no other method in this class reads or writes n.
     */
    public final Object I() {
        return this.n;
    }

    public final void J(final Object value) {
        this.n = value;
    }

    public final void setVideoController(final VideoController value) {
        this.j = value;
    }

    public View getAdChoicesContent() {
        return this.l;
    }

    public final String getAdvertiser() {
        return this.f;
    }

    public final String getBody() {
        return this.c;
    }

    public final String getCallToAction() {
        return this.e;
    }

    /**
     * Always 0 here, whatever the fields hold. Override to supply a value; the same applies to
     * getDuration().
     */
    public float getCurrentTime() {
        return 0.0f;
    }

    public float getDuration() {
        return 0.0f;
    }

    public final Bundle getExtras() {
        return this.o;
    }

    public final String getHeadline() {
        return this.a;
    }

    public final NativeAd.Image getIcon() {
        return this.d;
    }

    /**
     * Returns the list passed to setImages as the same reference, typed as NativeAd.Image though
     * the field is a raw List.
     */
    public final List<NativeAd.Image> getImages() {
        return this.b;
    }

    public float getMediaContentAspectRatio() {
        return this.r;
    }

    public final boolean getOverrideClickHandling() {
        return this.q;
    }

    public final boolean getOverrideImpressionRecording() {
        return this.p;
    }

    public final String getPrice() {
        return this.i;
    }

    public final Double getStarRating() {
        return this.g;
    }

    public final String getStore() {
        return this.h;
    }

    /**
     * Does nothing by default, like recordImpression and untrackView, so a subclass must override
     * it for a click to have any effect here.
     */
    public void handleClick(final View view) {
    }

    public boolean hasVideoContent() {
        return this.k;
    }

    public void recordImpression() {
    }

    public final void setAdvertiser(final String value) {
        this.f = value;
    }

    public final void setBody(final String value) {
        this.c = value;
    }

    public final void setCallToAction(final String value) {
        this.e = value;
    }

    public final void setHeadline(final String value) {
        this.a = value;
    }

    public final void setIcon(final NativeAd.Image value) {
        this.d = value;
    }

    public final void setImages(final List<NativeAd.Image> value) {
        this.b = value;
    }

    public final void setOverrideClickHandling(final boolean value) {
        this.q = value;
    }
}
