/*
 * Defines a one-screen App Inventor form that shows a vertical arrangement sized to fill its
 * parent, with a web viewer inside it, and routes component events to Scheme handlers kept in a
 * per-form environment. The constructor wraps each Scheme-callable method in a ModuleMethod whose
 * selector number is resolved by NEWS18Frame. $define calls run, which resets the environments and
 * either applies form and component properties at once (REPL flag set) or queues them. $define
 * then registers the queued events, evaluates global variables, forces deferred thunks, and
 * finally creates, configures and initializes the queued components in declaration order.
 * dispatchEvent finds a handler by its full event name and turns failures into alerts.
 */
package com.telvaro.live_news;

import android.os.Bundle;

import com.google.appinventor.components.runtime.AppInventorCompatActivity;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.VerticalArrangement;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.errors.PermissionException;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.appinventor.components.runtime.util.RetValManager;
import com.google.appinventor.components.runtime.util.RuntimeErrorAlert;
import com.google.youngandroid.runtime;

import gnu.expr.Language;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleInfo;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.Format;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.functions.IsEqual;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.Consumer;
import gnu.lists.FString;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.lists.VoidConsumer;
import gnu.mapping.CallContext;
import gnu.mapping.Environment;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;
import gnu.math.IntNum;

import kawa.lang.Promise;
import kawa.lib.lists;
import kawa.lib.misc;
import kawa.lib.strings;
import kawa.standard.Scheme;

public class NEWS18 extends Form implements Runnable {
    /**
     * Each symbol is built once and passed through readResolve, which in Kawa yields the interned
     * symbol, so the stored value is the shared instance for that name.
     */
    static final SimpleSymbol lookupHandlerSymbol;
    static final SimpleSymbol dispatchEventSymbol;
    static final SimpleSymbol sendErrorSymbol;
    static final SimpleSymbol addToFormDoAfterCreationSymbol;
    static final SimpleSymbol addToGlobalVarsSymbol;
    static final SimpleSymbol addToComponentsSymbol;
    static final SimpleSymbol addToEventsSymbol;
    static final SimpleSymbol addToGlobalVarEnvironmentSymbol;
    static final SimpleSymbol isBoundInFormEnvironmentSymbol;
    static final SimpleSymbol lookupInFormEnvironmentSymbol;
    static final SimpleSymbol addToFormEnvironmentSymbol;
    static final SimpleSymbol androidLogFormSymbol;
    /**
     * Class name passed to addToComponents as the component type; Invoke.make later builds an
     * instance of it with the container as the argument.
     */
    static final FString webViewerType;
    static final SimpleSymbol zoomDisplaySymbol;
    static final SimpleSymbol homeUrlSymbol;
    static final SimpleSymbol webViewer1Symbol;
    /**
     * Same class name, passed to addComponentWithinRepl on the REPL path of run instead of being
     * queued.
     */
    static final FString webViewerReplType;
    static final FString verticalArrangementType;
    static final SimpleSymbol widthSymbol;
    static final SimpleSymbol numberTypeSymbol;
    /**
     * Value written to both Height and Width of the arrangement by the size thunks.
     */
    static final IntNum fillParent;
    static final SimpleSymbol heightSymbol;
    static final SimpleSymbol verticalArrangement1Symbol;
    static final FString verticalArrangementReplType;
    static final SimpleSymbol titleVisibleSymbol;
    static final SimpleSymbol titleSymbol;
    static final SimpleSymbol showStatusBarSymbol;
    static final SimpleSymbol screenOrientationSymbol;
    static final SimpleSymbol textTypeSymbol;
    static final SimpleSymbol appNameSymbol;
    static final SimpleSymbol booleanTypeSymbol;
    static final SimpleSymbol actionBarSymbol;
    static final SimpleSymbol theNullValueSymbol;
    static final SimpleSymbol getMessageSymbol;
    static final SimpleSymbol formSymbol;
    public Symbol formNameSymbol;
    /**
     * Filled by name through SlotSet in $define's creation pass, so the field name must equal the
     * component symbol exactly or that step fails.
     */
    public VerticalArrangement Vertical_Arrangement1;
    public WebViewer Web_Viewer1;
    /**
     * Cleared at the start of run and set to the current instance by $define only after run has
     * finished.
     */
    public static NEWS18 NEWS18;
    public Boolean debugForm;
    /**
     * Zero-argument thunk returning null; $define queues it as the value source of the
     * *the-null-value* global.
     */
    static ModuleMethod nullValueThunk = null;
    /**
     * Each entry is a four-element list (container symbol, type, component symbol, property
     * thunk); entries are prepended, so the list runs newest first until $define reverses it.
     */
    public LList componentsToCreate;
    /**
     * Dotted pairs (component name . event name), prepended by addToEvents and read by $define
     * without reversal.
     */
    public LList eventsToRegister;
    /**
     * Maps names to the form, its components and its event handlers; it stays null until run
     * creates it, so the environment methods need run to have executed first.
     */
    public Environment formEnvironment;
    public Environment globalVarEnvironment;
    /**
     * Deferred thunks or promises that $define forces in the order they were added, after globals
     * are bound and before any component exists.
     */
    public LList formDoAfterCreation;
    /**
     * Two-element lists (symbol, value thunk); each thunk is called once in $define and its result
     * is bound in globalVarEnvironment.
     */
    public LList globalVarsToCreate;
    /**
     * Scheme-visible wrappers around the instance methods; each is assigned in the constructor
     * with a selector that NEWS18Frame maps back to the method.
     */
    public final ModuleMethod onCreate;
    public final ModuleMethod androidLogForm;
    public final ModuleMethod addToFormEnvironment;
    public final ModuleMethod lookupInFormEnvironment;
    public final ModuleMethod isBoundInFormEnvironment;
    public final ModuleMethod addToGlobalVarEnvironment;
    public final ModuleMethod addToEvents;
    public final ModuleMethod addToComponents;
    /**
     * Static thunk wrappers are reassigned by every constructor call, so the most recently built
     * instance's frame backs them.
     */
    static ModuleMethod verticalArrangementSizeThunk2 = null;
    static ModuleMethod webViewerSettingsThunk1 = null;
    public final ModuleMethod addToGlobalVars;
    public final ModuleMethod addToFormDoAfterCreation;
    public final ModuleMethod sendError;
    public final ModuleMethod processException;
    public final ModuleMethod dispatchEvent;
    public final ModuleMethod lookupHandler;
    public final ModuleMethod define;
    static ModuleMethod webViewerSettingsThunk2 = null;
    static ModuleMethod formPropertiesThunk = null;
    static ModuleMethod verticalArrangementSizeThunk1 = null;

    static {
        // Any failure while building the symbols escapes through rethrow, undeclared.
        try {
            lookupHandlerSymbol = (SimpleSymbol) new SimpleSymbol("lookup-handler").readResolve();
            dispatchEventSymbol = (SimpleSymbol) new SimpleSymbol("dispatchEvent").readResolve();
            sendErrorSymbol = (SimpleSymbol) new SimpleSymbol("send-error").readResolve();
            addToFormDoAfterCreationSymbol = (SimpleSymbol) new SimpleSymbol("add-to-form-do-after-creation").readResolve();
            addToGlobalVarsSymbol = (SimpleSymbol) new SimpleSymbol("add-to-global-vars").readResolve();
            addToComponentsSymbol = (SimpleSymbol) new SimpleSymbol("add-to-components").readResolve();
            addToEventsSymbol = (SimpleSymbol) new SimpleSymbol("add-to-events").readResolve();
            addToGlobalVarEnvironmentSymbol = (SimpleSymbol) new SimpleSymbol("add-to-global-var-environment").readResolve();
            isBoundInFormEnvironmentSymbol = (SimpleSymbol) new SimpleSymbol("is-bound-in-form-environment").readResolve();
            lookupInFormEnvironmentSymbol = (SimpleSymbol) new SimpleSymbol("lookup-in-form-environment").readResolve();
            addToFormEnvironmentSymbol = (SimpleSymbol) new SimpleSymbol("add-to-form-environment").readResolve();
            androidLogFormSymbol = (SimpleSymbol) new SimpleSymbol("android-log-form").readResolve();
            webViewerType = new FString("com.google.appinventor.components.runtime.WebViewer");
            zoomDisplaySymbol = (SimpleSymbol) new SimpleSymbol("ZoomDisplay").readResolve();
            homeUrlSymbol = (SimpleSymbol) new SimpleSymbol("HomeUrl").readResolve();
            webViewer1Symbol = (SimpleSymbol) new SimpleSymbol("Web_Viewer1").readResolve();
            webViewerReplType = new FString("com.google.appinventor.components.runtime.WebViewer");
            verticalArrangementType = new FString("com.google.appinventor.components.runtime.VerticalArrangement");
            widthSymbol = (SimpleSymbol) new SimpleSymbol("Width").readResolve();
            numberTypeSymbol = (SimpleSymbol) new SimpleSymbol("number").readResolve();
            fillParent = IntNum.make(-2);
            heightSymbol = (SimpleSymbol) new SimpleSymbol("Height").readResolve();
            verticalArrangement1Symbol = (SimpleSymbol) new SimpleSymbol("Vertical_Arrangement1").readResolve();
            verticalArrangementReplType = new FString("com.google.appinventor.components.runtime.VerticalArrangement");
            titleVisibleSymbol = (SimpleSymbol) new SimpleSymbol("TitleVisible").readResolve();
            titleSymbol = (SimpleSymbol) new SimpleSymbol("Title").readResolve();
            showStatusBarSymbol = (SimpleSymbol) new SimpleSymbol("ShowStatusBar").readResolve();
            screenOrientationSymbol = (SimpleSymbol) new SimpleSymbol("ScreenOrientation").readResolve();
            textTypeSymbol = (SimpleSymbol) new SimpleSymbol("text").readResolve();
            appNameSymbol = (SimpleSymbol) new SimpleSymbol("AppName").readResolve();
            booleanTypeSymbol = (SimpleSymbol) new SimpleSymbol("boolean").readResolve();
            actionBarSymbol = (SimpleSymbol) new SimpleSymbol("ActionBar").readResolve();
            theNullValueSymbol = (SimpleSymbol) new SimpleSymbol("*the-null-value*").readResolve();
            getMessageSymbol = (SimpleSymbol) new SimpleSymbol("getMessage").readResolve();
            formSymbol = (SimpleSymbol) new SimpleSymbol("NEWS18").readResolve();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Classic mode is set before delegating, so the flag is already in place while the base
        // class's onCreate runs.
        AppInventorCompatActivity.setClassicModeFromYail(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the text built by the environment and error paths; its body does nothing with it,
     * so those calls only cost the formatting.
     */
    public void androidLogForm(Object message) {
    }

    public void addToFormEnvironment(Symbol symbol, Object object) {
        // The message is formatted with Format's ~A directive, which prints each argument in
        // display form, before the binding is stored.
        androidLogForm(Format.formatToString(0, "Adding ~A to env ~A with value ~A", new Object[]{symbol, this.formEnvironment, object}));
        // put replaces any earlier binding for the same symbol, so rebinding a name makes later
        // lookups return the new object.
        this.formEnvironment.put(symbol, object);
    }

    public NEWS18() {
        // Registers the module, then builds one frame whose form field points back here, so every
        // ModuleMethod below dispatches to this instance.
        ModuleInfo.register(this);
        NEWS18Frame frame = new NEWS18Frame();
        frame.form = this;
        // The selector numbers given here must match the case labels in NEWS18Frame's match and
        // apply methods; a mismatch sends the call to the ModuleBody defaults instead.
        this.onCreate = new ModuleMethod(frame, 1, "onCreate", 4097);
        this.androidLogForm = new ModuleMethod(frame, 2, androidLogFormSymbol, 4097);
        this.addToFormEnvironment = new ModuleMethod(frame, 3, addToFormEnvironmentSymbol, 8194);
        this.lookupInFormEnvironment = new ModuleMethod(frame, 4, lookupInFormEnvironmentSymbol, 8193);
        this.isBoundInFormEnvironment = new ModuleMethod(frame, 6, isBoundInFormEnvironmentSymbol, 4097);
        this.addToGlobalVarEnvironment = new ModuleMethod(frame, 7, addToGlobalVarEnvironmentSymbol, 8194);
        this.addToEvents = new ModuleMethod(frame, 8, addToEventsSymbol, 8194);
        this.addToComponents = new ModuleMethod(frame, 9, addToComponentsSymbol, 16388);
        this.addToGlobalVars = new ModuleMethod(frame, 10, addToGlobalVarsSymbol, 8194);
        this.addToFormDoAfterCreation = new ModuleMethod(frame, 11, addToFormDoAfterCreationSymbol, 4097);
        this.sendError = new ModuleMethod(frame, 12, sendErrorSymbol, 4097);
        this.processException = new ModuleMethod(frame, 13, "process-exception", 4097);
        this.dispatchEvent = new ModuleMethod(frame, 14, dispatchEventSymbol, 16388);
        this.lookupHandler = new ModuleMethod(frame, 15, lookupHandlerSymbol, 8194);
        // Selectors 16 to 22 have no arguments and are handled by NEWS18Frame's match0 and apply0.
        nullValueThunk = new ModuleMethod(frame, 16, null, 0);
        nullValueThunk.setProperty("source-location", "/tmp/runtime3677053648771204043.scm:581");
        this.define = new ModuleMethod(frame, 17, "$define", 0);
        formPropertiesThunk = new ModuleMethod(frame, 18, null, 0);
        verticalArrangementSizeThunk1 = new ModuleMethod(frame, 19, null, 0);
        verticalArrangementSizeThunk2 = new ModuleMethod(frame, 20, null, 0);
        webViewerSettingsThunk1 = new ModuleMethod(frame, 21, null, 0);
        webViewerSettingsThunk2 = new ModuleMethod(frame, 22, null, 0);
    }

    public void addToGlobalVarEnvironment(Symbol symbol, Object object) {
        // Same pattern as addToFormEnvironment, but the binding goes into the separate
        // global-variable environment.
        androidLogForm(Format.formatToString(0, "Adding ~A to env ~A with value ~A", new Object[]{symbol, this.globalVarEnvironment, object}));
        this.globalVarEnvironment.put(symbol, object);
    }

    public void addToEvents(Object componentName, Object eventName) {
        // Prepends a dotted pair; adding (A, Click) and then (B, Click) gives ((B . Click) (A .
        // Click)).
        eventsToRegister = lists.cons(lists.cons(componentName, eventName), this.eventsToRegister);
    }

    public void addToComponents(Object containerName, Object componentType, Object componentName, Object initThunk) {
        // Prepends a four-element list, so the last component declared sits first until $define
        // reverses the list.
        componentsToCreate = lists.cons(LList.list4(containerName, componentType, componentName, initThunk), this.componentsToCreate);
    }

    public void addToGlobalVars(Object var, Object valThunk) {
        // Stores the thunk itself, not its value; the thunk runs only when $define walks the
        // reversed list.
        globalVarsToCreate = lists.cons(LList.list2(var, valThunk), this.globalVarsToCreate);
    }

    public void addToFormDoAfterCreation(Object thunk) {
        // Later additions sit at the head; $define reverses the list so thunks run in the order
        // they were added.
        formDoAfterCreation = lists.cons(thunk, this.formDoAfterCreation);
    }

    public void sendError(Object message) {
        // A null message is passed on as a null string rather than being converted.
        RetValManager.sendError((message != null) ? message.toString() : null);
    }

    public void processException(Object error) {
        try {
            // Looks up getMessage on the error as a named part and calls it, so any object
            // exposing that method supplies the text.
            Object errMsg = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(error, getMessageSymbol));
            String str = (errMsg != null) ? errMsg.toString() : null;

            // YailRuntimeError supplies its own error type as the alert title; every other error
            // uses "Runtime Error".
            RuntimeErrorAlert.alert(this, str, error instanceof YailRuntimeError ? ((YailRuntimeError)error).getErrorType() : "Runtime Error", "End Application");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] params) {
        SimpleSymbol symbol = misc.string$To$Symbol(componentName);

        // A name missing from the form environment means nothing here handles it, so the
        // delegation for that component and event is removed.
        if (this.isBoundInFormEnvironment(symbol)) {
            // Identity comparison: a different object bound under the same name is refused and
            // false is returned.
            if (this.lookupInFormEnvironment(symbol) == component) {
                Object eventHandler = this.lookupHandler(componentName, eventName);

                try {
                    // The event's parameter array becomes a Scheme list that is applied to the
                    // handler as its arguments.
                    Scheme.apply.apply2(eventHandler, LList.makeList(params, 0));
                } catch (PermissionException permissionException) {
                    permissionException.printStackTrace();
                    boolean isThisForm = (this == component);
                    // Components other than the form itself always report the denial.
                    if (!isThisForm || !IsEqual.apply(eventName, "PermissionNeeded")) {
                        PermissionDenied(component, eventName, permissionException.getPermissionNeeded());
                    } else {
                        // Only a PermissionException raised by the form's own PermissionNeeded
                        // handler reaches this branch and is shown as an error alert.
                        processException(permissionException);
                    }

                    return false;
                } catch (Throwable throwable) {
                    // Any other failure is logged and alerted, and the event reports false instead
                    // of propagating.
                    androidLogForm(throwable.getMessage());
                    throwable.printStackTrace();
                    processException(throwable);
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            EventDispatcher.unregisterEventForDelegation(this, componentName, eventName);
            return false;
        }
    }

    /**
     * Builds the full event name with EventDispatcher.makeFullEventName, interns it as a symbol
     * and looks it up in the form environment; an unbound name yields Boolean.FALSE.
     */
    public Object lookupHandler(Object componentName, Object eventName) {
        String component_name = (componentName != null) ? componentName.toString() : null;
        String event_name = (eventName != null) ? eventName.toString() : null;
        String fullEventName = EventDispatcher.makeFullEventName(component_name, event_name);
        SimpleSymbol eventSymbol = misc.string$To$Symbol(fullEventName);
        return this.lookupInFormEnvironment(eventSymbol);
    }

    @Override
    public void $define() {
        try {
            Language.setDefaults(Scheme.getInstance());
            try {
                // An exception from run is alerted and setup continues with whatever the queues
                // hold at that point.
                this.run();
            } catch (Exception exception) {
                this.androidLogForm(exception.getMessage());
                this.processException(exception);
            }
            NEWS18 = this;
            // The form binds itself under its own name, so components whose container is the form
            // can find it in the creation pass.
            this.addToFormEnvironment(formSymbol, this);

            Pair eventPair;
            // Walks the event pairs newest first and registers each for delegation, with null
            // names passed through as null.
            for (Object events = this.eventsToRegister; events != LList.Empty; events = eventPair.getCdr()) {
                try {
                    eventPair = (Pair) events;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "arg0", -2, events);
                }
                Object eventInfo = eventPair.getCar();
                Object componentName = lists.car.apply1(eventInfo);
                String componentNameString = (componentName != null) ? componentName.toString() : null;
                Object eventName = lists.cdr.apply1(eventInfo);

                EventDispatcher.registerEventForDelegation(this, componentNameString, (eventName != null) ? eventName.toString() : null);
            }
            try {
                // The null-value global is prepended after run queued the others, so after the
                // reverse below it is bound last.
                this.addToGlobalVars(theNullValueSymbol, nullValueThunk);

                Pair varPair;
                for (Object vars = lists.reverse(this.globalVarsToCreate); vars != LList.Empty; vars = varPair.getCdr()) {
                    try {
                        varPair = (Pair) vars;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, vars);
                    }
                    Object varEntry = varPair.getCar();
                    Object var = lists.car.apply1(varEntry);
                    Object valThunk = lists.cadr.apply1(varEntry);
                    Symbol varSymbol;
                    try {
                        varSymbol = (Symbol) var;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "add-to-global-var-environment", 0, var);
                    }
                    // Calls the thunk with no arguments and binds its result under the variable
                    // symbol.
                    this.addToGlobalVarEnvironment(varSymbol, Scheme.applyToArgs.apply1(valThunk));
                }

                Pair thunkPair;
                for (Object thunks = lists.reverse(this.formDoAfterCreation); thunks != LList.Empty; thunks = thunkPair.getCdr()) {
                    try {
                        thunkPair = (Pair) thunks;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, thunks);
                    }
                    // Forcing a Promise runs its thunk; here that applies the queued form
                    // properties.
                    misc.force(thunkPair.getCar());
                }

                // Reversed once and shared by the three passes, so every pass sees the same
                // declaration order.
                LList componentDescriptors = lists.reverse(this.componentsToCreate);

                // Create every component inside its container and bind it to its field.
                Pair creationPair;
                for (Object components = componentDescriptors; components != LList.Empty; components = creationPair.getCdr()) {
                    try {
                        creationPair = (Pair) components;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, components);
                    }
                    Object componentInfo = creationPair.getCar();
                    // Entry layout is (container type name thunk), read with car, cadr and caddr.
                    Object componentName = lists.caddr.apply1(componentInfo);
                    Object componentType = lists.cadr.apply1(componentInfo);
                    Object containerName = lists.car.apply1(componentInfo);

                    Symbol containerSymbol;
                    try {
                        containerSymbol = (Symbol) containerName;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "lookup-in-form-environment", 0, containerName);
                    }

                    // The container must already be bound: the form is bound above, and
                    // Vertical_Arrangement1 is created before Web_Viewer1 because the reversed
                    // list keeps declaration order.
                    Object container = this.lookupInFormEnvironment(containerSymbol);
                    Object componentObject = Invoke.make.apply2(componentType, container);

                    // Stores the new component in the Java field whose name equals the component
                    // symbol.
                    SlotSet.set$Mnfield$Ex.apply3(this, componentName, componentObject);

                    Symbol componentSymbol;
                    try {
                        componentSymbol = (Symbol) componentName;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "add-to-form-environment", 0, componentName);
                    }
                    // Binding the component by name lets later entries use it as their container
                    // and lets dispatchEvent match it.
                    this.addToFormEnvironment(componentSymbol, componentObject);
                }

                // Run the property thunks of the created components.
                Pair initPair;
                for (Object components = componentDescriptors; components != LList.Empty; components = initPair.getCdr()) {
                    try {
                        initPair = (Pair) components;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, components);
                    }
                    Object componentInfo = initPair.getCar();
                    // The fourth element is the property thunk; Boolean.FALSE marks an entry
                    // without one.
                    Object initThunk = lists.cadddr.apply1(componentInfo);
                    if (initThunk != Boolean.FALSE) {
                        // All components exist before any property thunk runs, so a thunk can
                        // refer to any component by name.
                        Scheme.applyToArgs.apply1(initThunk);
                    }
                }

                Pair initializePair;
                for (Object components = componentDescriptors; components != LList.Empty; components = initializePair.getCdr()) {
                    try {
                        initializePair = (Pair) components;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, components);
                    }
                    Object componentInfo = initializePair.getCar();
                    Object componentName = lists.caddr.apply1(componentInfo);

                    // Reads each component back from its field and hands it to callInitialize, in
                    // declaration order.
                    this.callInitialize(SlotGet.field.apply2(this, componentName));
                }
                return;
            } catch (YailRuntimeError y) {
                // A YailRuntimeError from the queued setup is alerted; any other throwable escapes
                // through rethrow below.
                this.processException(y);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public Object lookupInFormEnvironment(Symbol varSym) {
        // The one-argument form returns Boolean.FALSE when the symbol is unbound.
        return this.lookupInFormEnvironment(varSym, Boolean.FALSE);
    }

    /**
     * Converts each argument symbol to its name, joins the names and interns the result; for
     * symbols a and b1 it returns the symbol ab1.
     */
    public static SimpleSymbol symbolAppend(Object[] argsArray) throws Throwable {
        LList args = LList.makeList(argsArray, 0);

        LList names = LList.Empty;
        Object arg = args;
        while (arg != LList.Empty) {
            Pair namePair;
            try {
                namePair = (Pair) arg;
            } catch (ClassCastException e) {
                // Any argument list that is not a proper list of pairs is reported as a wrong-type
                // argument.
                throw new WrongType(e, "arg0", -2, arg);
            }
            arg = namePair.getCdr();
            Object part = namePair.getCar();
            Symbol partSymbol;
            try {
                partSymbol = (Symbol) part;
            } catch (ClassCastException e2) {
                // A non-symbol argument is reported as a wrong-type error against symbol->string.
                throw new WrongType(e2, "symbol->string", 1, part);
            }

            // Names are prepended while walking, so reverseInPlace below restores the argument
            // order before joining.
            names = Pair.make(misc.symbol$To$String(partSymbol), names);
        }

        Object string = Scheme.apply.apply2(strings.string$Mnappend, LList.reverseInPlace(names));

        CharSequence sequence;
        try {
            sequence = (CharSequence) string;
        } catch (ClassCastException e4) {
            throw new WrongType(e4, "string->symbol", 1, string);
        }

        return misc.string$To$Symbol(sequence);
    }

    public boolean isBoundInFormEnvironment(Symbol symbol) {
        // Unlike the two-argument lookup, this reads formEnvironment without a null check, so run
        // must have created it.
        return this.formEnvironment.isBound(symbol);
    }

    public Object lookupInFormEnvironment(Symbol symbol, Object valueIfUnbound) {
        // Returns the fallback both when the symbol is unbound and when the environment has not
        // been created yet.
        return this.formEnvironment != null && this.formEnvironment.isBound(symbol) ? this.formEnvironment.get(symbol) : valueIfUnbound;
    }

    @Override
    public void run() {
        // Output is redirected to VoidConsumer while the body runs, so values it writes are
        // discarded.
        CallContext context = CallContext.getInstance();
        Consumer savedConsumer = context.consumer;

        context.consumer = VoidConsumer.instance;
        Throwable errVal;
        try {
            this.run(context);
            errVal = null;
        } catch (Throwable err) {
            errVal = err;
        }
        // The saved consumer and any error from the body are both handed to runCleanup.
        ModuleBody.runCleanup(context, errVal, savedConsumer);
    }

    public void run(CallContext $ctx) throws Throwable {
        Consumer $result = $ctx.consumer;

        // Resets the form's state: fresh environments, empty queues and the form-name symbol.
        runtime.$instance.run();
        this.debugForm = Boolean.FALSE;
        this.formEnvironment = Environment.make(misc.symbol$To$String(formSymbol));

        // The global environment is named after the form with a suffix, giving
        // "NEWS18-global-vars".
        FString fstring = strings.stringAppend(misc.symbol$To$String(formSymbol), "-global-vars");
        this.globalVarEnvironment = Environment.make(fstring == null ? null : fstring.toString());
        NEWS18 = null;
        this.formNameSymbol = formSymbol;
        this.eventsToRegister = LList.Empty;
        this.componentsToCreate = LList.Empty;
        this.globalVarsToCreate = LList.Empty;
        this.formDoAfterCreation = LList.Empty;
        runtime.$instance.run();
        // With the REPL flag set, properties are applied immediately and the result is written to
        // the consumer; otherwise they are wrapped in a promise and forced later by $define.
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            runtime.setAndCoerceProperty$Ex(formSymbol, actionBarSymbol, Boolean.TRUE, booleanTypeSymbol);
            runtime.setAndCoerceProperty$Ex(formSymbol, appNameSymbol, "live_news", textTypeSymbol);
            runtime.setAndCoerceProperty$Ex(formSymbol, screenOrientationSymbol, "landscape", textTypeSymbol);
            runtime.setAndCoerceProperty$Ex(formSymbol, showStatusBarSymbol, Boolean.FALSE, booleanTypeSymbol);
            runtime.setAndCoerceProperty$Ex(formSymbol, titleSymbol, "NEWS18", textTypeSymbol);
            Values.writeValues(runtime.setAndCoerceProperty$Ex(formSymbol, titleVisibleSymbol, Boolean.FALSE, booleanTypeSymbol), $result);
        } else
            this.addToFormDoAfterCreation(new Promise(formPropertiesThunk));
        this.Vertical_Arrangement1 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            // In the REPL the arrangement is added at once with its size thunk; otherwise it is
            // queued with the form as container.
            Values.writeValues(runtime.addComponentWithinRepl(formSymbol, verticalArrangementReplType, verticalArrangement1Symbol, verticalArrangementSizeThunk1), $result);
        } else
            this.addToComponents(formSymbol, verticalArrangementType, verticalArrangement1Symbol, verticalArrangementSizeThunk2);
        this.Web_Viewer1 = null;

        // Same choice for the web viewer, whose container is the arrangement rather than the form.
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE)
            Values.writeValues(runtime.addComponentWithinRepl(verticalArrangement1Symbol, webViewerReplType, webViewer1Symbol, webViewerSettingsThunk1), $result);
        else
            this.addToComponents(verticalArrangement1Symbol, webViewerType, webViewer1Symbol, webViewerSettingsThunk2);
        // Runs only after every property and component has been applied or queued.
        runtime.initRuntime();
    }

    /**
     * Thunk body for the queued form properties: action bar on, app name, landscape orientation,
     * status bar and title hidden; it returns the result of the last setter.
     */
    static Object formProperties() throws Throwable {
        runtime.setAndCoerceProperty$Ex(formSymbol, actionBarSymbol, Boolean.TRUE, booleanTypeSymbol);
        runtime.setAndCoerceProperty$Ex(formSymbol, appNameSymbol, "live_news", textTypeSymbol);
        runtime.setAndCoerceProperty$Ex(formSymbol, screenOrientationSymbol, "landscape", textTypeSymbol);
        runtime.setAndCoerceProperty$Ex(formSymbol, showStatusBarSymbol, Boolean.FALSE, booleanTypeSymbol);
        runtime.setAndCoerceProperty$Ex(formSymbol, titleSymbol, "NEWS18", textTypeSymbol);
        return runtime.setAndCoerceProperty$Ex(formSymbol, titleVisibleSymbol, Boolean.FALSE, booleanTypeSymbol);
    }

    /**
     * Thunk for the REPL path; it sets the arrangement's Height and Width to fillParent, coerced
     * as numbers.
     */
    static Object verticalArrangementSize1() throws Throwable {
        runtime.setAndCoerceProperty$Ex(verticalArrangement1Symbol, heightSymbol, fillParent, numberTypeSymbol);
        return runtime.setAndCoerceProperty$Ex(verticalArrangement1Symbol, widthSymbol, fillParent, numberTypeSymbol);
    }

    /**
     * Same settings as verticalArrangementSize1, used as the property thunk of the queued
     * component entry.
     */
    static Object verticalArrangementSize2() throws Throwable {
        runtime.setAndCoerceProperty$Ex(verticalArrangement1Symbol, heightSymbol, fillParent, numberTypeSymbol);
        return runtime.setAndCoerceProperty$Ex(verticalArrangement1Symbol, widthSymbol, fillParent, numberTypeSymbol);
    }

    /**
     * Thunk for the REPL path; it sets the web viewer's HomeUrl as text and turns ZoomDisplay off.
     */
    static Object webViewerSettings1() throws Throwable {
        runtime.setAndCoerceProperty$Ex(webViewer1Symbol, homeUrlSymbol, "http://ibn7_hls-lh.akamaihd.net/i/ibn7_hls_n_1@174951/index_3.m3u8", textTypeSymbol);
        return runtime.setAndCoerceProperty$Ex(webViewer1Symbol, zoomDisplaySymbol, Boolean.FALSE, booleanTypeSymbol);
    }

    /**
     * Same settings as webViewerSettings1, used as the property thunk of the queued component
     * entry.
     */
    static Object webViewerSettings2() throws Throwable {
        runtime.setAndCoerceProperty$Ex(webViewer1Symbol, homeUrlSymbol, "http://ibn7_hls-lh.akamaihd.net/i/ibn7_hls_n_1@174951/index_3.m3u8", textTypeSymbol);
        return runtime.setAndCoerceProperty$Ex(webViewer1Symbol, zoomDisplaySymbol, Boolean.FALSE, booleanTypeSymbol);
    }

    /**
     * Value source for the *the-null-value* global, which therefore holds null.
     */
    static Object nullValue() {
        return null;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass without a throws clause, and callers
        // write "throw rethrow(...)" so Java sees the branch end there.
        throw (T) thrown;
    }
}
