package observer;

import androidx.lifecycle.Observer;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverWrapper
    implements Observer, FunctionAdapter {
    private final Function1 function;

    public ObserverWrapper(Function1 function)
    {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate()
    {
        return function;
    }

    @Override
    public final void onChanged(Object obj)
    {
        function.invoke(obj);
    }

    /**
     * Equal only to objects that implement both Observer and FunctionAdapter and whose
     * getFunctionDelegate() results match under Intrinsics.areEqual. hashCode uses the same value,
     * so the two stay consistent.
     */
    @Override
    public final boolean equals(Object obj)
    {
        return obj instanceof Observer && obj instanceof FunctionAdapter ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode()
    {
        return getFunctionDelegate().hashCode();
    }
}
