package application.womancalendarlite.android.activities.tabs;

import androidx.lifecycle.w_2;

import ea.c_2;

import qa.l_2;

import ra.i_2;
import ra.n_2;

final class FunctionObserver
    implements w_2, i_2 {
    private final l_2 function;

    FunctionObserver(l_2 function)
    {
        n_2.f(function, "function");
        this.function = function;
    }

    @Override
    public final c_2<?> a()
    {
        return function;
    }

    @Override
    public final void b(Object obj)
    {
        function.v(obj);
    }

    /**
     * Equal only to objects that implement both w_2 and i_2 and whose a() results match under
     * n_2.a. hashCode uses the same value, so the two stay consistent.
     */
    @Override
    public final boolean equals(Object obj)
    {
        return obj instanceof w_2 && obj instanceof i_2 ? n_2.a(a(), ((i_2) obj).a()) : false;
    }

    @Override
    public final int hashCode()
    {
        return a().hashCode();
    }
}
