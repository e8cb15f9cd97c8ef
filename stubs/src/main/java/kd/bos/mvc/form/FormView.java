/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.standin.DataModel;
import kd.bos.standin.Metadata;
import kd.bos.standin.Operations;
import kd.bos.standin.PageCache;
import kd.bos.standin.Store;

/**
 * A form as the host shows it: its parameter, data, page cache, controls and plug-ins, and a
 * record of what it showed (notifications, confirms, opened forms, control states).
 */
public class FormView implements IFormView {
    /** Per form id: the typed controls its layout holds, by key (others are plain controls). */
    private static final Map<String, Map<String, Supplier<? extends Control>>> LAYOUTS = new HashMap<>();
    protected final FormShowParameter parameter;
    protected final IFormView parentView;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected DataModel model;
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<Object[]> confirms = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private List<Map<String, Object>> customControlMetas = new ArrayList<>();
    private boolean closed;
    private Object returnData;
    private final List<Object[]> clientCalls = new ArrayList<>();

    public FormView(FormShowParameter parameter, IFormView parentView) {
        this.parameter = parameter;
        this.parentView = parentView;
        if (parameter.getPageId() == null) {
            parameter.setPageId(newPageId());
        }
        if (parentView != null) {
            parameter.setParentPageId(parentView.getPageId());
        }
    }

    /** Opens a form with these plug-ins, firing their events in the host's order. */
    public static FormView open(FormShowParameter parameter, IFormView parentView, AbstractFormPlugin... plugins) {
        FormView view = new FormView(parameter, parentView);
        view.start(plugins);
        return view;
    }

    /** The layout of the form holds a control of that type (a button, a label) under the key. */
    public static void layout(String formId, String key, Supplier<? extends Control> type) {
        LAYOUTS.computeIfAbsent(formId, k -> new HashMap<>()).put(key, type);
    }

    private static String newPageId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    protected void start(AbstractFormPlugin... formPlugins) {
        PreOpenFormEventArgs pre = preOpen(formPlugins);
        if (pre.isCancel()) {
            if (pre.getCancelMessage() != null) {
                notifications.add(pre.getCancelMessage());
            }
            closed = true;
            return;
        }
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter);
        fire(p -> p.loadCustomControlMetas(metas));
        customControlMetas = metas.getItems();
        String formId = parameter.getFormId();
        MainEntityType type = formId != null && Metadata.exists(formId) ? EntityMetadataCache.getDataEntityType(formId) : new MainEntityType(formId);
        GetEntityTypeEventArgs typeArgs = new GetEntityTypeEventArgs(type);
        fire(p -> p.getEntityType(typeArgs));
        model = new DataModel(this, typeArgs.getNewEntityType() != null ? typeArgs.getNewEntityType() : type);
        Object pkId = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
        DynamicObject stored = pkId == null ? null : Store.load(formId, pkId);
        if (stored != null) {
            model.setDataEntity(stored);
        } else {
            model.createNewData();
            fire(p -> p.afterCreateNewData(new EventObject(this)));
        }
        model.setDataChanged(false);
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
    }

    /** The plug-ins join the form and hear initialize, registerListener and preOpenForm. */
    protected PreOpenFormEventArgs preOpen(AbstractFormPlugin... formPlugins) {
        for (AbstractFormPlugin p : formPlugins) {
            p.setView(this);
            plugins.add(p);
            p.initialize();
        }
        fire(p -> p.registerListener(new EventObject(this)));
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(parameter);
        fire(p -> p.preOpenForm(pre));
        return pre;
    }

    protected void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin p : new ArrayList<>(plugins)) {
            event.accept(p);
        }
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public void firePropertyChanged(PropertyChangedArgs args) {
        fire(p -> p.propertyChanged(args));
    }

    /** A click on the control: its listeners hear beforeClick and click. */
    public void click(String key) {
        getControl(key).click();
    }

    /** The user answers the last confirm; its listener's plug-in (or every plug-in) hears it. */
    public void answerConfirm(MessageBoxResult result) {
        Object[] last = confirms.get(confirms.size() - 1);
        ConfirmCallBackListener listener = (ConfirmCallBackListener) last[1];
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
        fireTo(listener.getPlugin(), p -> p.confirmCallBack(event));
    }

    /** The form that this one opened with a close callback closes, handing back returnData. */
    public void closeShownForm(FormShowParameter shown, Object returnData) {
        if (shown.getCloseCallBack() != null) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(this, shown.getCloseCallBack().getActionId(), returnData);
            fireTo(shown.getCloseCallBack().getPlugin(), p -> p.closedCallBack(event));
        }
    }

    /** The event to the listener's plug-in if it is a form plug-in, else to every plug-in. */
    private void fireTo(Object plugin, Consumer<AbstractFormPlugin> event) {
        if (plugin instanceof AbstractFormPlugin) {
            event.accept((AbstractFormPlugin) plugin);
        } else {
            fire(event);
        }
    }

    public void registerControl(Control control) {
        control.setView(this);
        controls.put(control.getKey(), control);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<Object[]> getConfirms() {
        return confirms;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    public Boolean getEnable(String key) {
        return enabled.get(key);
    }

    public Map<String, Map<String, Object>> getControlMetadata() {
        return controlMetadata;
    }

    public List<Map<String, Object>> getCustomControlMetas() {
        return customControlMetas;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return model != null && model.getDataEntityType().getName() != null ? model.getDataEntityType().getName() : parameter.getFormId();
    }

    @Override
    public String getFormId() {
        return parameter.getFormId();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            fire(p -> p.onGetControl(args));
            control = args.getControl();
            if (control == null) {
                // Unless the layout or an onGetControl handler supplies one, this makes a plain
                // Control for any key, even a key the form does not have. The platform instead
                // builds its controls from the form's metadata.
                control = LAYOUTS.getOrDefault(getFormId(), new HashMap<>()).getOrDefault(key, Control::new).get();
                control.setKey(key);
            }
            registerControl(control);
        }
        return (T) control;
    }

    /**
     * Both updateView overloads do nothing in this stub. On the platform they send the model's
     * current values to the client page.
     */
    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    /**
     * Visibility and enablement are only recorded here, for reading back through getVisible and
     * getEnable. The platform sends them to the client.
     */
    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
    }

    /**
     * All four notification methods append the bare message to notifications and drop its kind.
     * The platform shows a message of that kind on the client.
     */
    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showMessage(String message) {
        notifications.add(message);
    }

    /**
     * The three showConfirm overloads keep only the message and the listener; options, types,
     * detail and button names are ignored. No box appears, and nothing answers until answerConfirm
     * is called.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Object[] {message, listener});
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
        confirms.add(new Object[] {message, listener});
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> btnNameMaps) {
        confirms.add(new Object[] {message, listener});
    }

    /**
     * The data is only stored here. The platform hands it to the parent's closedCallBack when this
     * form closes; in this stub that needs closeShownForm to be called on the parent.
     */
    @Override
    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    /** What the form handed back to its parent. */
    public Object getReturnData() {
        return returnData;
    }

    /** What the form sent to its client: each an array of the call's name and arguments. */
    public List<Object[]> getClientCalls() {
        return clientCalls;
    }

    /**
     * This records the parameter instead of opening the form on the client, as the platform does.
     */
    @Override
    public void showForm(FormShowParameter shown) {
        if (shown.getPageId() == null) {
            shown.setPageId(newPageId());
        }
        shown.setParentPageId(getPageId());
        shownForms.add(shown);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    /** The controls become reachable by their keys, with those inside them. */
    @Override
    public void createControlIndex(List<Control> items) {
        for (Control control : items) {
            registerControl(control);
            if (control instanceof Container) {
                createControlIndex(((Container) control).getItems());
            }
        }
    }

    /** beforeDoOperation, the operation on the form's data, then afterDoOperation. */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey, operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        OperationResult result;
        if (before.isCancel()) {
            result = new OperationResult();
            result.setSuccess(false);
        } else {
            result = Operations.execute(getEntityId(), operateKey, new DynamicObject[] {model.getDataEntity(true)});
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        fire(p -> p.afterDoOperation(after));
        return result;
    }

    @Override
    public <T> T getService(Class<T> type) {
        // Only the client proxy is served, and its calls are recorded instead of reaching a
        // client. Any other type gives null here, while the platform serves other types as well.
        if (type == IClientViewProxy.class) {
            return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> clientCalls.add(new Object[] {method.getName(), args})));
        }
        return null;
    }

    /** beforeClosed to the plug-ins; the view closes unless one cancels. */
    @Override
    public void close() {
        // Only the closed flag changes in this stub. The platform also closes the page on the
        // client.
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(event));
        closed = !event.isCancel();
    }
}
