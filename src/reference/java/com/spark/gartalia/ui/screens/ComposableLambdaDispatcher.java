/*
 * Routes a two-argument call to one of many behaviours, chosen by the type fixed at construction.
 * Types 0 to 13 cast both arguments and forward them to composable or picker functions. Types 14
 * to 28 and the default take a q0.a_2 scope plus a value and return one of three things: a single
 * field of it, an array of its fields passed to j0.k_2.q, or a list. Whenever a nested value is
 * converted, it goes through d1.E_2.a with a d1.E_2 field and the same scope, so the scope reaches
 * every nested conversion.
 */
package com.spark.gartalia.ui.screens;

import A0.X_2;

import d1.g_2;

import java.util.ArrayList;
import java.util.List;

import app.brush.l_2;
import app.brush.m_2;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.graphics.Color;
import androidx.compose.runtime.Composer;

public final class ComposableLambdaDispatcher implements Function2
{
    /**
     * Fixed per instance; any value outside 0 to 28 reaches the default branch.
     */
    public final int type;

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final int type = this.type;
        switch (type) {
            // Cases 28 to 24, together with 20, 18 and 15, cast the scope but never use it, and
            // return one field of the value. The cast still throws if a non-null first argument is
            // not a q0.a_2.
            case 28: {
                final q0.a_2 scope = (q0.a_2)o;
                return ((h1.k_2)o2).a;
            }
            case 27: {
                final q0.a_2 scope = (q0.a_2)o;
                return ((h1.j_2)o2).a;
            }
            case 26: {
                final q0.a_2 scope = (q0.a_2)o;
                return ((o1.d_2)o2).a;
            }
            case 25: {
                final q0.a_2 scope = (q0.a_2)o;
                return ((m_2)o2).a;
            }
            case 24: {
                final q0.a_2 scope = (q0.a_2)o;
                return ((o1.k_2)o2).a;
            }
            case 23: {
                // Array positions are the contract: index 0 holds the converted Color built from
                // a, index 1 the converted z0.b_2 built from b, and index 2 the raw c field.
                final Object[] values = new Object[3];
                final q0.a_2 scope = (q0.a_2)o;
                final X_2 item = (X_2)o2;
                final long first = item.a;
                values[0] = d1.E_2.a(new Color(first), d1.E_2.p, scope);
                final long second = item.b;
                values[1] = d1.E_2.a(new z0.b_2(second), d1.E_2.x, scope);
                values[2] = item.c;
                return j0.k_2.q(values);
            }
            case 22: {
                final q0.a_2 scope = (q0.a_2)o;
                final Integer[] values = new Integer[2];
                // For item.a = 0x0000000500000003 the result holds 5, then 3. The low half is
                // masked and then cast to int, so a low half of 0xFFFFFFFF becomes -1.
                final d1.N_2 item = (d1.N_2)o2;
                // Splits the packed long into its high and low 32 bits
                values[0] = (int)(item.a >> 32);
                values[1] = (int)(item.a & 0xFFFFFFFFL);
                return j0.k_2.q(values);
            }
            case 21: {
                final q0.a_2 scope = (q0.a_2)o;
                final List list = (List)o2;
                // Presized to the list length and filled by index, so element order is kept; an
                // empty list yields an empty ArrayList.
                final ArrayList result = new ArrayList<>(list.size());
                final int size = list.size();
                for (int i = 0; i < size; ++i) {
                    result.add(d1.E_2.a((d1.e_2)list.get(i), d1.E_2.b, scope));
                }
                return result;
            }
            case 20: {
                final q0.a_2 scope = (q0.a_2)o;
                return ((o1.a_2)o2).a;
            }
            case 19: {
                final Object[] values = new Object[2];
                final q0.a_2 scope = (q0.a_2)o;
                final d1.l_2 item = (d1.l_2)o2;
                values[0] = item.a;
                // Only b is converted with the scope; a is stored as is at index 0.
                values[1] = d1.E_2.a(item.b, d1.E_2.i, scope);
                return j0.k_2.q(values);
            }
            case 18: {
                final q0.a_2 scope = (q0.a_2)o;
                return ((h1.l_2)o2).i;
            }
            case 17: {
                final Object[] values = new Object[2];
                final q0.a_2 scope = (q0.a_2)o;
                final o1.q_2 item = (o1.q_2)o2;
                final long first = item.a;
                // Both longs are wrapped in p1.o_2 and converted with the same d1.E_2.v field, so
                // indexes 0 and 1 differ only by their source field.
                final p1.o_2 firstValue = new p1.o_2(first);
                final d1.D_2 saver = d1.E_2.v;
                values[0] = d1.E_2.a(firstValue, saver, scope);
                final long second = item.b;
                values[1] = d1.E_2.a(new p1.o_2(second), saver, scope);
                return j0.k_2.q(values);
            }
            case 16: {
                final q0.a_2 scope = (q0.a_2)o;
                final Float[] values = new Float[2];
                final o1.p_2 item = (o1.p_2)o2;
                // The two floats are boxed directly, with no conversion through the scope.
                values[0] = item.a;
                values[1] = item.b;
                return j0.k_2.q(values);
            }
            case 15: {
                final q0.a_2 scope = (q0.a_2)o;
                return ((l_2)o2).a;
            }
            case 14: {
                final Object[] values = new Object[2];
                final q0.a_2 scope = (q0.a_2)o;
                final g_2 item = (g_2)o2;
                values[0] = item.j;
                // Index 0 takes j unconverted and index 1 takes the converted i; anything reading
                // this array must use the same positions.
                values[1] = d1.E_2.a(item.i, d1.E_2.a, scope);
                return j0.k_2.q(values);
            }
            case 13:
                // Cases 13 down to 0 use no scope; each casts both arguments and passes them
                // straight on. Case 12 takes an Integer first and an InstalledApplication second,
                // while the others take a Composer and then an Integer.
                return UpdateSupportKt.renderContent((Composer)o, (Integer)o2);
            case 12:
                return SettingsScreenKt.applicationPickerItem$lambda$116((Integer)o, (InstalledApplication)o2);
            case 11:
                return ComposableSingletons$SettingsScreenKt.calendarIslandItem$lambda$41((Composer)o, (Integer)o2);
            case 10:
                return ComposableSingletons$SettingsScreenKt.hyperCustomCardSettingsSubPage$lambda$35((Composer)o, (Integer)o2);
            case 9:
                return ComposableSingletons$SettingsScreenKt.onHyperCustomCardToggle$lambda$55((Composer)o, (Integer)o2);
            case 8:
                return ComposableSingletons$SettingsScreenKt.hyperCustomCardSwitch$lambda$46((Composer)o, (Integer)o2);
            case 7:
                return ComposableSingletons$SettingsScreenKt.hyperCustomCardSwitchAction$lambda$64((Composer)o, (Integer)o2);
            case 6:
                return ComposableSingletons$SettingsScreenKt.hyperCustomCardToggle$lambda$49((Composer)o, (Integer)o2);
            case 5:
                return ComposableSingletons$SettingsScreenKt.customNameLabel$lambda$135$lambda$132((Composer)o, (Integer)o2);
            case 4:
                return ComposableSingletons$SettingsScreenKt.editDeviceNameLabel$lambda$130$lambda$128((Composer)o, (Integer)o2);
            case 3:
                return ComposableSingletons$SettingsScreenKt.requestBodyLabel$lambda$122$lambda$120((Composer)o, (Integer)o2);
            case 2:
                return ComposableSingletons$SettingsScreenKt.tokenHint$lambda$112$lambda$110((Composer)o, (Integer)o2);
            case 1:
                return ComposableSingletons$SettingsScreenKt.authorizationLabel$lambda$104$lambda$102((Composer)o, (Integer)o2);
            case 0:
                return ComposableSingletons$SettingsScreenKt.urlPlaceholder$lambda$3$lambda$1((Composer)o, (Integer)o2);
            default: {
                final q0.a_2 scope = (q0.a_2)o;
                final p1.o_2 item = (p1.o_2)o2;
                final long sentinel = p1.o_2.c;
                Object result;
                // The sentinel value is saved as false instead of a list
                if (item == null ? false : p1.o_2.a(item.a, sentinel)) {
                    result = Boolean.FALSE;
                } else {
                    final Object[] values = new Object[2];
                    // Otherwise both array entries derive from the same long: index 0 from
                    // p1.o_2.c and index 1 from p1.o_2.b, which is wrapped in p1.p_2 and converted
                    // with d1.E_2.w.
                    values[0] = p1.o_2.c(item.a);
                    final long unitType = p1.o_2.b(item.a);
                    values[1] = d1.E_2.a(new p1.p_2(unitType), d1.E_2.w, scope);
                    result = j0.k_2.q(values);
                }
                return result;
            }
        }
    }

    public ComposableLambdaDispatcher(final int type) {
        this.type = type;
    }
}
