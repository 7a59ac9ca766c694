/*
 * Drives the task flow region library from a main method against a mocked JSF host. It builds the
 * faces context, registers page definitions and nests task flow bindings under the page binding
 * container. It then walks their region models through refresh, begin and end region, navigation,
 * suspend and resume, dirtying and release. Each region's state is read back through the session's
 * ControllerContextFwk, which finds the view port whose client id equals the binding's full name.
 * The same task flow document is then parsed directly to read and edit a control flow rule, and
 * the run ends by provoking the errors the library checks.
 */
package example;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.binding.DCTaskFlowBinding;
import oracle.adf.controller.internal.binding.DCTaskFlowBindingDef;
import oracle.adf.controller.internal.binding.TaskFlowRegionContext;
import oracle.adf.controller.internal.binding.TaskFlowRegionModelBase;
import oracle.adf.controller.internal.binding.TaskFlowRegionModelLocal;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;
import oracle.adf.controller.internal.metadata.xml.ControlFlowCaseXmlImpl;
import oracle.adf.controller.internal.metadata.xml.ControlFlowRuleXmlImpl;
import oracle.adf.controller.internal.metadata.xml.XmlUtil;
import oracle.adf.controller.rc.remote.RemoteTaskFlowConnection;
import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionController;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adf.view.rich.context.ApplicationContextManager;
import oracle.adf.view.rich.model.RegionModel;
import oracle.adf.view.rich.model.RemoteRegionModel;
import oracle.adf.view.rich.remote.RemoteApplicationInstance;
import oracle.adf.view.rich.remote.RemoteApplicationRequest;

import org.apache.myfaces.test.mock.MockApplication22;
import org.apache.myfaces.test.mock.MockExternalContext22;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs every job of the library as its hosts run it: a page built with myfaces-test, a binding
 * context with a page definition for each view, task flow bindings under the page, and a region
 * site that prints the outcomes queued on it.
 */
public class TaskFlowRegionExample {
    /** The folder of this example, the document root of the page host. */
    public static final File DOCUMENT_ROOT = new File("src/example/java/example");
    /** The task flow of the example's document. */
    public static final String TASK_FLOW = "/example-flow.xml#orders";

    public static void main(String[] args) throws Exception {
        FacesContext fc = createPageHost();
        // The request-scoped values are put in place before any binding exists, so expressions
        // such as #{requestScope.customer} resolve on the first refresh.
        Map<String, Object> request = fc.getExternalContext().getRequestMap();
        request.put("customer", "ACME");
        request.put("orderId", "A-17");
        request.put("showLabel", "Show order");
        DCBindingContainer page = createPage();
        // #{bindings} starts as the page container; later prints read it back to see which
        // container is current during the region and after it ends.
        request.put("bindings", page);
        // The trailing arguments come in name and value pairs; customer is not a definition
        // attribute, so it becomes an input parameter holding the expression text.
        DCTaskFlowBinding orders = addTaskFlowBinding(page, "orders", TASK_FLOW, "customer", "#{requestScope.customer}");
        RegionController controller = orders.getRegionController();

        // The host refreshes the page, which refreshes its regions.
        page.refresh(2);
        // The local model type is cast here, while the binding given a remoteConnection below is
        // cast to RemoteRegionModel.
        TaskFlowRegionModelLocal model = (TaskFlowRegionModelLocal)orders.getRegionModel();
        print("refresh: region model " + model.getClass().getSimpleName() + ", view id " + viewId(orders));
        // activation and active match the attribute pattern in addTaskFlowBinding, so this binding
        // has no input parameters and its activity follows #{requestScope.showSecond}, which the
        // next two refreshes switch.
        DCTaskFlowBinding second = addTaskFlowBinding(page, "second", TASK_FLOW, "activation", "conditional",
                                                      "active", "#{requestScope.showSecond}");
        request.put("showSecond", Boolean.TRUE);
        page.refresh(2);
        print("conditional region active after #{requestScope.showSecond} = true: " + second.isActive());
        request.put("showSecond", Boolean.FALSE);
        page.refresh(2);
        print("conditional region active after #{requestScope.showSecond} = false: " + second.isActive());

        // The host validates the region and asks whether it is viewable.
        print("validate: " + controller.validateRegion(new TaskFlowRegionContext(orders, 2)));
        // second was last refreshed with showSecond false, so it serves as the inactive region for
        // comparison.
        print("viewable: " + controller.isRegionViewable(new TaskFlowRegionContext(orders, 2)) +
              ", inactive region viewable: " + controller.isRegionViewable(new TaskFlowRegionContext(second, 2)));

        // The region component begins the region, renders it and ends it.
        RegionSite site = new PrintingRegionSite();
        // The site is where the region model queues outcomes for its parent or root;
        // PrintingRegionSite only prints them.
        model.processBeginRegion(fc, site);
        print("begin region: view id " + model.getViewId(fc) + ", current " + model.isCurrent() + ", client id " +
              model.getClientId() + ", all client ids " + model.getAllClientIds());
        print("#{bindings} during the region: " + ((DCBindingContainer)request.get("bindings")).getFullName());
        // ViewPortContextFwk.getActionCases lists cases by outcome, putting the "*" rule in first
        // so the current activity's own rule overwrites any shared outcome.
        for (RegionModel.RegionAction action : model.getActions()) {
            print("action " + action.getOutcome() + ": " + action.getDisplayName());
        }
        print("capabilities: " + model.getCapabilities());
        // navigate acts on whichever view port is current, so it is called between
        // processBeginRegion and processEndRegion.
        navigate("show");
        model.processEndRegion(fc, site);
        print("after end region: #{bindings} is " + ((DCBindingContainer)request.get("bindings")).getFullName() +
              ", navigated to " + viewId(orders));
        // The print reads shownOrderId only after this refresh, which runs against the view
        // reached by the navigation.
        page.refresh(2);
        print("refresh of the new view evaluated its page parameter: shownOrderId = " + request.get("shownOrderId"));
        // Changing the value behind the customer input parameter is what the next refresh reacts
        // to; the view port's input parameters then show the new value.
        request.put("customer", "Globex");
        page.refresh(2);
        print("input parameter changed: region restarted at " + viewId(orders) + " with " +
              ControllerContextFwk.getInstanceFwk().getViewPortByClientId(orders.getFullName()).getInputParameters());

        // Read again from the binding, because the restart may give the binding a new region
        // model.
        model = (TaskFlowRegionModelLocal)orders.getRegionModel();
        model.processBeginRegion(fc, site);
        navigate("done");
        model.processEndRegion(fc, site);

        // Begun with a null site because this block only suspends and resumes the region.
        model.processBeginRegion(fc, null);
        ApplicationContextManager manager = ApplicationContextManager.getContextManager(fc);
        manager.suspend(fc);
        // The root view port is created with a null client id by ControllerContextFwk's
        // constructor, so a null client id identifies the page's view port.
        print("suspended: current view port is the page's: " +
              (ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk().getClientId() == null));
        manager.resume(fc);
        print("resumed: region current again: " + model.isCurrent());
        model.processEndRegion(fc, null);

        // Dirty, data dirty, leaving the task flow, release.
        model.dirtyRegion();
        print("region dirty: " + model.isRegionDirty() + ", data dirty: " + model.isDataDirty());
        model.processBeginRegion(fc, site);
        // In ViewPortContextFwk.navigate, a target that is neither a view page nor a parent action
        // sets the view activity to null, which viewPortEmpty reports as true.
        navigate("exit");
        model.processEndRegion(fc, site);
        print("task flow left: region empty " + viewPortEmpty(orders) + ", binding containers left " +
              orders.getRegionBindings().size());
        // ControllerContextFwk.releaseViewPort removes the view port and, recursively, its
        // children from the session's map, so the lookup in the next print can come back null.
        model.refresh(fc);
        print("refresh released the region model: " + model.isReleased() + ", its view port released: " +
              (ControllerContextFwk.getInstanceFwk().getViewPortByClientId(orders.getFullName()) == null) +
              ", a new model is built: " + (orders.getRegionModel() != model));
        // A released model answers further calls with IllegalStateException; it is caught so the
        // run goes on.
        try {
            model.getViewId(fc);
        } catch (IllegalStateException e) {
            print("call after release refused: " + e.getMessage());
        }

        // The remote region, through the stand-in producer.
        ADFContext.findCurrent().getConnectionsContext().bind("producer", new RemoteTaskFlowConnection(new URL("http://localhost:7101/producer"), false));
        // The name producer matches the connection bound just above; remoteConnection is a
        // definition attribute, so it is not sent as an input parameter.
        DCTaskFlowBinding remote = addTaskFlowBinding(page, "remote", TASK_FLOW, "remoteConnection", "producer");
        RemoteRegionModel remoteModel = (RemoteRegionModel)remote.getRegionModel();
        // The same storage map is passed to beforeRequest and afterRequest of one exchange, and is
        // reused by the failing call near the end.
        Map<String, Object> storage = new HashMap<String, Object>();
        RemoteApplicationRequest remoteRequest = new RemoteApplicationRequest();
        remoteModel.beforeRequest(remoteRequest, storage);
        // The result of executing the request on the region's instance goes straight back into
        // afterRequest before the view id is read.
        remoteModel.afterRequest(remoteModel.getRemoteApplicationInstance().execute(remoteRequest), storage);
        print("remote region at " + remoteModel.getURI() + ": view id " + remoteModel.getViewId(fc) + ", data dirty " +
              ((TaskFlowRegionModelBase)remoteModel).isDataDirty());
        // The instance is kept before release so its invalidated flag can still be read once the
        // binding has dropped the model.
        RemoteApplicationInstance instance = remoteModel.getRemoteApplicationInstance();
        remote.releaseRegionModel();
        print("released: producer instance invalidated " + instance.isInvalidated());

        // Read and edit the control flow rules of the document.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DOCUMENT_ROOT, "example-flow.xml"));
        // TaskFlowId.parse splits TASK_FLOW at '#': document /example-flow.xml, local id orders.
        ParsingContext pc = new ParsingContext(TaskFlowId.parse(TASK_FLOW));
        // Takes the first control-flow-rule of task-flow-definition; get(0) needs the document to
        // hold at least one.
        Node ruleNode = XmlUtil.getChildrenByName(XmlUtil.getChildByName(document.getDocumentElement(), "task-flow-definition"),
                                                  "control-flow-rule").get(0);
        MControlFlowRule rule = ControlFlowRuleXmlImpl.parse(pc, ruleNode);
        // One lookup passes a null action with the outcome show, the other the action close with
        // an outcome no case names, so the two targets show matching by outcome and by action.
        print("rule from " + rule.getFromActivityId().getLocalActivityId() + ": outcome show goes to " +
              rule.getControlFlowCase(null, "show").getTargetActivityId().getLocalActivityId() + ", action close goes to " +
              rule.getControlFlowCase("close", "unknown").getTargetActivityId().getLocalActivityId() + ", targets " +
              rule.getTargetActivityIds().size());
        // The new case is a DOM element of the same document with from-outcome and to-activity-id
        // children, parsed the same way as one read from the file.
        Element caseNode = document.createElement("control-flow-case");
        XmlUtil.createAndInsertNode(pc, caseNode, "from-outcome", "refresh");
        XmlUtil.createAndInsertNode(pc, caseNode, "to-activity-id", "list");
        MControlFlowCase added = ControlFlowCaseXmlImpl.parse(pc, caseNode);
        // The second add passes a case the rule already holds, so its result can be set against
        // the first.
        print("add case refresh: " + rule.addControlFlowCase(added) + ", add case show again: " +
              rule.addControlFlowCase(rule.getMutableControlFlowCase(null, "show")));
        // Counting control-flow-case children of ruleNode shows whether edits made through the
        // rule reach the DOM.
        print("remove case show: " + rule.removeControlFlowCase(rule.getMutableControlFlowCase(null, "show")) +
              ", cases now in the document: " + XmlUtil.getChildrenByName(ruleNode, "control-flow-case").size());

        // Mistakes of each kind the code checks.
        DCTaskFlowBinding missing = addTaskFlowBinding(page, "missing", "/example-flow.xml#missing");
        try {
            missing.refresh(2);
        } catch (RuntimeException e) {
            print("Unknown task flow id: " + e.getMessage());
        }
        // Left uncaught on purpose: the second refresh is expected not to throw, and the region
        // stays empty.
        missing.refresh(2);
        print("Unknown task flow id not retried: region empty " + missing.getRegionModel().isEmptyRegion());
        // A plain Object is not Serializable, so beforeRequest of a remote region is expected to
        // refuse it as an input parameter.
        request.put("notSerializable", new Object());
        DCTaskFlowBinding badRemote = addTaskFlowBinding(page, "badRemote", TASK_FLOW, "remoteConnection", "producer",
                                                         "order", "#{requestScope.notSerializable}");
        try {
            ((RemoteRegionModel)badRemote.getRegionModel()).beforeRequest(new RemoteApplicationRequest(), storage);
        } catch (IllegalArgumentException e) {
            print("Non-serializable input parameter refused: " + e.getMessage());
        }
        // setFromActivityId returns false for a blank id, hence the negation.
        print("Blank from-activity-id refused: " + !rule.setFromActivityId("  "));
    }

    /**
     * Builds the page host: a servlet context whose document root is this folder, a session, a
     * request with a window id, the faces context and a view root.
     */
    public static FacesContext createPageHost() {
        MockServletContext servletContext = new MockServletContext();
        // ExternalContext.getResourceAsStream resolves paths against this root, so
        // ControllerContextFwk.readDocument finds /example-flow.xml in this folder.
        servletContext.setDocumentRoot(DOCUMENT_ROOT);
        // ControllerContextFwk keeps one instance in the session map, so every call in the run
        // shares the controller created for this session.
        MockHttpServletRequest request = new MockHttpServletRequest(new MockHttpSession(servletContext));
        request.setServletContext(servletContext);
        request.addParameter("Adf-Window-Id", "w0");
        MockFacesContext22 fc =
            new MockFacesContext22(new MockExternalContext22(servletContext, request, new MockHttpServletResponse()));
        fc.setApplication(new MockApplication22());
        UIViewRoot viewRoot = new UIViewRoot();
        // The root view port has no task flow, so its getViewId returns this id, /page.jspx.
        viewRoot.setViewId("/page.jspx");
        fc.setViewRoot(viewRoot);
        return fc;
    }

    /**
     * Builds the binding context with a page definition for each page, and the page's binding
     * container.
     */
    public static DCBindingContainer createPage() {
        BindingContext bindingContext = BindingContext.getCurrent();
        // Each definition id is the text between the leading slash and the first dot plus PageDef;
        // /list.jsff becomes listPageDef.
        for (String page : new String[] { "/page.jspx", "/list.jsff", "/detail.jsff" }) {
            DCBindingContainerDef def = new DCBindingContainerDef();
            def.init(attributes("id", page.substring(1, page.indexOf('.')) + "PageDef"));
            bindingContext.putDefinitionForPage(page, def);
        }
        DCBindingContainerDef pageDef = bindingContext.findDefinitionForPage("/page.jspx");
        // The page container is created from the /page.jspx definition with no parent container.
        return pageDef.createBindingContainer(bindingContext, null, pageDef.getName());
    }

    /**
     * Creates a task flow binding under the page from its definition.
     * @param attributes more attribute names and values of the definition; a name that is not a
     * definition attribute is an input parameter
     */
    public static DCTaskFlowBinding addTaskFlowBinding(DCBindingContainer page, String name, String taskFlowId,
                                                       String... attributes) {
        // Arguments must come in pairs; an odd count fails on attributes[i + 1].
        HashMap<String, Object> values = attributes("id", name, "taskFlowId", taskFlowId);
        Map<String, String> parameters = new HashMap<String, String>();
        for (int i = 0; i < attributes.length; i += 2) {
            // Only activation, active and remoteConnection go into the definition's values; any
            // other name, such as customer, becomes an input parameter whose value is the string
            // given.
            boolean isAttribute = attributes[i].matches("activation|active|remoteConnection");
            (isAttribute ? (Map)values : parameters).put(attributes[i], attributes[i + 1]);
        }
        values.put("parameters", parameters);
        DCTaskFlowBindingDef def = new DCTaskFlowBindingDef();
        def.init(values);
        // Created with page as parent and then registered as a nested container of the page.
        DCTaskFlowBinding binding = (DCTaskFlowBinding)def.createBindingContainer(BindingContext.getCurrent(), page, name);
        page.addNestedBindingContainer(binding);
        return binding;
    }

    /**
     * Pairs names with the values that follow them; a repeated name keeps the later value.
     */
    private static HashMap<String, Object> attributes(String... namesAndValues) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return values;
    }

    /**
     * Navigates the current view port, as an action inside the region does.
     */
    public static void navigate(String outcome) {
        // Passes no action, only the outcome, to the current view port.
        ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk().navigate(null, outcome);
    }

    /**
     * The binding's full name is the client id the lookup matches; the region must still have a
     * view port, since getViewPortByClientId returns null otherwise.
     */
    private static String viewId(DCTaskFlowBinding binding) {
        return ControllerContextFwk.getInstanceFwk().getViewPortByClientId(binding.getFullName()).getViewId();
    }

    /**
     * Empty means the view port has no current view activity, as after navigating out of the task
     * flow.
     */
    private static boolean viewPortEmpty(DCTaskFlowBinding binding) {
        return ControllerContextFwk.getInstanceFwk().getViewPortByClientId(binding.getFullName()).isEmpty();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    /**
     * The region site of the region component: prints the outcomes queued on it.
     */
    static class PrintingRegionSite implements RegionSite {
        /**
         * Receives outcomes queued for the parent; this site only prints them.
         */
        public void queueParentOutcome(FacesContext context, String outcome) {
            print("end region queued parent outcome " + outcome + " on the region site");
        }

        public void queueRootOutcome(FacesContext context, String outcome) {
            print("end region queued root outcome " + outcome + " on the region site");
        }
    }
}
