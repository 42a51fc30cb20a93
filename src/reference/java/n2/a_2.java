/*
 * Registers itself with the given registry under the key androidx.savedstate.Restarter. a()
 * returns a new Bundle whose classes_to_restore entry lists the set's names in insertion order.
 */
package n2;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import r3.l_2;

public final class a_2 implements d_2 {
    public final LinkedHashSet classes = new LinkedHashSet();

    public a_2(e_2 registry) {
        registry.c("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle a() {
        Bundle bundle = a.a_2.m(Arrays.copyOf(new kotlin.Pair[0], 0));
        List classNames = l_2.I0(this.classes);
        // putStringArrayList takes an ArrayList, so any other List type is copied into one.
        bundle.putStringArrayList("classes_to_restore", classNames instanceof ArrayList ? (ArrayList) classNames : new ArrayList(classNames));
        return bundle;
    }
}
