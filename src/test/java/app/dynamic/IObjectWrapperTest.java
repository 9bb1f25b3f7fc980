/*
 * Checks the three results ObjectWrapperStub.asInterface can give: the same object for a local
 * stub, an ObjectWrapperProxy for any other Binder, and null for null.
 */
package app.dynamic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IObjectWrapperTest {
    @Test
    public void asInterfaceGivesTheLocalStubOrAProxy() {
        IObjectWrapper.ObjectWrapperStub local = new IObjectWrapper.ObjectWrapperStub() {
        };
        assertSame(local, IObjectWrapper.ObjectWrapperStub.asInterface(local));

        // A plain Binder is not a stub, so asInterface has to wrap it, and the proxy must hand
        // back that very Binder from asBinder.
        Binder remote = new Binder();
        IObjectWrapper proxy = IObjectWrapper.ObjectWrapperStub.asInterface(remote);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        assertSame(remote, proxy.asBinder());

        assertNull(IObjectWrapper.ObjectWrapperStub.asInterface(null));
    }
}
