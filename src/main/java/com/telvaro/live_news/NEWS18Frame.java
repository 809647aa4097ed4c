/*
 * Routes calls on NEWS18's ModuleMethods to their Java bodies, keyed by each method's selector
 * number. Kawa calls a matchN method to check the argument count and types, which saves the
 * arguments and argument count in the CallContext and returns 0 on success; applyN then casts the
 * arguments and calls the matching instance method on form or a static thunk method of NEWS18.
 * Selectors that a given arity does not list fall through to the ModuleBody defaults. form is set
 * by the NEWS18 constructor right after the frame is created, before any method can be called.
 */
package com.telvaro.live_news;

import android.os.Bundle;

import com.google.appinventor.components.runtime.Component;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;

public class NEWS18Frame extends ModuleBody {
    /**
     * Back-reference to the form that owns this frame; every instance-method selector calls
     * through it.
     */
    NEWS18 form;

    @Override
    public int match0(ModuleMethod moduleMethod, CallContext callContext) {
        switch (moduleMethod.selector) {
            case 16: break;
            case 17: break;
            case 18: break;
            case 19: break;
            case 20: break;
            case 21: break;
            case 22: break;
            default: return super.match0(moduleMethod, callContext);
        }

        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
    }

    @Override
    public Object apply0(ModuleMethod moduleMethod) throws Throwable {
        switch (moduleMethod.selector) {
            // Selector 16 yields the null global value; 18 to 22 run the static property thunks
            // and return the last setter's result.
            case 16: return NEWS18.nullValue();
            // Runs the whole form definition and returns no values.
            case 17: this.form.$define(); return Values.empty;
            case 18: return NEWS18.formProperties();
            case 19: return NEWS18.verticalArrangementSize1();
            case 20: return NEWS18.verticalArrangementSize2();
            case 21: return NEWS18.webViewerSettings1();
            case 22: return NEWS18.webViewerSettings2();
            default: return super.apply0(moduleMethod);
        }
    }

    // A negative result reports which argument has the wrong type.
    @Override
    public int match1(ModuleMethod moduleMethod, Object object, CallContext callContext) {
        switch (moduleMethod.selector) {
            // onCreate needs a Bundle, and the two environment queries need a Symbol; the check
            // runs before apply1 casts.
            case 1: if (!(object instanceof Bundle)) return -786431; break;
            case 4: if (!(object instanceof Symbol)) return -786431; break;
            case 6: if (!(object instanceof Symbol)) return -786431; break;
            // Selectors 12, 11, 2 and 13 accept any object.
            case 12: break;
            case 11: break;
            case 2: break;
            case 13: break;
            default: return super.match1(moduleMethod, object, callContext);
        }

        // The single argument is stored in the context together with the procedure, and pc records
        // the argument count.
        callContext.value1 = object;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
    }

    @Override
    public Object apply1(ModuleMethod moduleMethod, Object object) throws Throwable {
        switch (moduleMethod.selector) {
            case 1: {
                Bundle savedInstanceState;
                try {
                    savedInstanceState = (Bundle) object;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "onCreate", 1, object);
                }
                this.form.onCreate(savedInstanceState);
                return Values.empty;
            }
            case 4: {
                Symbol varSym;
                try {
                    varSym = (Symbol) object;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "lookup-in-form-environment", 1, object);
                }
                // One-argument lookup, which falls back to Boolean.FALSE for an unbound symbol.
                return this.form.lookupInFormEnvironment(varSym);
            }
            case 6: {
                Symbol symbol;
                try {
                    symbol = (Symbol) object;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "is-bound-in-form-environment", 1, object);
                }
                // The Java boolean is boxed as Boolean.TRUE or Boolean.FALSE, the values Scheme
                // treats as true and false.
                return this.form.isBoundInFormEnvironment(symbol) ? Boolean.TRUE : Boolean.FALSE;
            }
            case 12:
                // Selectors 12, 11, 2 and 13 forward the argument unchanged and return no values.
                this.form.sendError(object);
                return Values.empty;
            case 11:
                this.form.addToFormDoAfterCreation(object);
                return Values.empty;
            case 2:
                this.form.androidLogForm(object);
                return Values.empty;
            case 13:
                this.form.processException(object);
                return Values.empty;
            default: return super.apply1(moduleMethod, object);
        }
    }

    @Override
    public int match2(ModuleMethod moduleMethod, Object object, Object object2, CallContext callContext) {
        switch (moduleMethod.selector) {
            // Only the first argument is type-checked; the second argument of each selector may be
            // any object.
            case 3: if (!(object instanceof Symbol)) return -786431; break;
            case 4: if (!(object instanceof Symbol)) return -786431; break;
            case 7: if (!(object instanceof Symbol)) return -786431; break;
            case 8: break;
            case 15: break;
            case 10: break;
            default: return super.match2(moduleMethod, object, object2, callContext);
        }

        // Both arguments are saved, and pc records that two were passed.
        callContext.value1 = object;
        callContext.value2 = object2;
        callContext.proc = moduleMethod;
        callContext.pc = 2;
        return 0;
    }

    @Override
    public Object apply2(ModuleMethod moduleMethod, Object object, Object object2) throws Throwable {
        switch (moduleMethod.selector) {
            case 3: {
                Symbol symbol;
                try {
                    symbol = (Symbol) object;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "add-to-form-environment", 1, object);
                }
                // Binds the value under the symbol and returns no values, as the other procedures
                // without a result do.
                this.form.addToFormEnvironment(symbol, object2);

                return Values.empty;
            }
            case 4: {
                Symbol varSym;
                try {
                    varSym = (Symbol) object;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "lookup-in-form-environment", 1, object);
                }
                // Two-argument lookup; the caller's fallback is returned when the symbol is
                // unbound or the environment is null.
                return this.form.lookupInFormEnvironment(varSym, object2);
            }
            case 7: {
                Symbol varSymbol;
                try {
                    varSymbol = (Symbol) object;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "add-to-global-var-environment", 1, object);
                }
                this.form.addToGlobalVarEnvironment(varSymbol, object2);
                return Values.empty;
            }
            case 15:
                // Returns the handler bound under the full event name, or Boolean.FALSE if none is
                // bound.
                return this.form.lookupHandler(object, object2);
            case 8:
                this.form.addToEvents(object, object2);
                return Values.empty;
            case 10:
                this.form.addToGlobalVars(object, object2);
                return Values.empty;
            default: return super.apply2(moduleMethod, object, object2);
        }
    }

    @Override
    public int match4(ModuleMethod moduleMethod, Object object, Object object2, Object object3, Object object4, CallContext callContext) {
        switch (moduleMethod.selector) {
            case 14:
                if (!(object instanceof Component)) return -786431;
                if (!(object2 instanceof String)) return -786430;
                if (!(object3 instanceof String)) return -786429;
                if (!(object4 instanceof Object[])) return -786428;
                break;
            case 9: break;
            default: return super.match4(moduleMethod, object, object2, object3, object4, callContext);
        }

        // All four arguments are saved, and pc records that four were passed.
        callContext.value1 = object;
        callContext.value2 = object2;
        callContext.value3 = object3;
        callContext.value4 = object4;
        callContext.proc = moduleMethod;
        callContext.pc = 4;
        return 0;
    }

    @Override
    public Object apply4(ModuleMethod moduleMethod, Object object, Object object2, Object object3, Object object4) throws Throwable {
        switch (moduleMethod.selector) {
            case 14: {
                Component component;
                String componentName;
                String eventName;
                Object[] args;
                try {
                    component = (Component) object;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "dispatchEvent", 1, object);
                }
                try {
                    componentName = (String) object2;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "dispatchEvent", 2, object2);
                }
                try {
                    eventName = (String) object3;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "dispatchEvent", 3, object3);
                }
                try {
                    args = (Object[]) object4;
                } catch (ClassCastException classCastException) {
                    throw new WrongType(classCastException, "dispatchEvent", 4, object4);
                }
                boolean result = this.form.dispatchEvent(component, componentName, eventName, args);
                return result ? Boolean.TRUE : Boolean.FALSE;
            }
            case 9:
                // Queues the component entry and returns no values; nothing is created until
                // $define runs.
                this.form.addToComponents(object, object2, object3, object4);
                return Values.empty;
            default: return super.apply4(moduleMethod, object, object2, object3, object4);
        }
    }
}
