// Stand-in for the block language's runtime module (runtime.scm compiled): sets the screen's
// and components' properties and adds components while live development runs. The
// live-development host is not here: a run or a test sets *this-is-the-repl*.
package com.google.youngandroid;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import gnu.expr.ModuleBody;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.mapping.Procedure;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import kawa.standard.Scheme;

public class runtime extends ModuleBody implements Runnable {
    public static final runtime $instance = new runtime();
    /** *this-is-the-repl*: true while the live-development host runs the screen. */
    public static Object $Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;

    /** The module's body: its state is made when the class loads, so there is nothing more to do. */
    @Override
    public void run() {
    }

    /** Nothing of the stand-in needs setting up after the screen's body. */
    public static void initRuntime() {
    }

    /** The component of that name in the active form's environment; the screen's own name names the form. */
    private static Object lookupComponent(Object name) throws Throwable {
        Form form = Form.getActiveForm();
        Object self = name == SlotGet.field.apply2(form, "formNameSymbol") ? form : Boolean.FALSE;
        return ((Procedure) SlotGet.field.apply2(form, "lookupInFormEnvironment")).apply2(name, self);
    }

    /** Coerces value to type (number, text or boolean) and hands it to the component's setter of that name. */
    public static Object setAndCoerceProperty$Ex(Object component, Object property, Object value, Object type) throws Throwable {
        Object target = lookupComponent(component);
        String kind = type.toString();
        if (target instanceof Component) {
            for (Method setter : target.getClass().getMethods()) {
                if (!setter.getName().equals(property.toString()) || setter.getParameterCount() != 1)
                    continue;
                Class<?> parameter = setter.getParameterTypes()[0];
                Object arg = kind.equals("number") && value instanceof Number
                        ? (parameter == int.class ? (Object) ((Number) value).intValue() : (Object) ((Number) value).doubleValue())
                        : kind.equals("text") && value != null ? value.toString()
                        : kind.equals("boolean") && value instanceof Boolean ? value : null;
                try {
                    if (arg != null)
                        return setter.invoke(target, arg);
                } catch (IllegalArgumentException e) {
                    // the coerced value does not fit the setter
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new YailRuntimeError("The value " + value + " for " + component + "." + property + " is not a " + type, "Invalid Property Value");
            }
        }
        throw new YailRuntimeError("Cannot set " + component + "." + property, "Property Setter");
    }

    /** Creates the component inside its container at once, as $define's three passes do for a queued one. */
    public static Object addComponentWithinRepl(Object containerName, Object componentType, Object componentName, Object initPropsThunk) throws Throwable {
        Form form = Form.getActiveForm();
        Object component = Invoke.make.apply2(componentType, lookupComponent(containerName));
        SlotSet.set$Mnfield$Ex.apply3(form, componentName, component);
        ((Procedure) SlotGet.field.apply2(form, "addToFormEnvironment")).apply2(componentName, component);
        if (initPropsThunk != Boolean.FALSE)
            Scheme.applyToArgs.apply1(initPropsThunk);
        form.callInitialize(component);
        return component;
    }
}
