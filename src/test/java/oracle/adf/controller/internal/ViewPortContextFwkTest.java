/*
 * Tests navigation of one view port over a task flow parsed from inline XML. start builds the view
 * port and adds a navigation listener that records the local id of each new view activity. Each
 * test sends outcomes through navigate and then checks the view id, whether the view port is
 * empty, the queued parent action events and the recorded notifications.
 */
package oracle.adf.controller.internal;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.xml.TaskFlowDefinitionXmlImpl;

import org.junit.Before;
import org.junit.Test;

import org.xml.sax.InputSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ViewPortContextFwkTest {
    /**
     * The flow has two rules: one bound to activity a, and one with no from-activity-id that
     * applies from any activity. From a, next leads to b; elsewhere next leads to the task flow
     * return end, and up leads to the parent action whose root outcome is home.
     */
    private static final String FLOW =
        "<adfc-config><task-flow-definition id='flow'><default-activity>a</default-activity>" +
        "<view id='a'><page>/a.jsff</page></view><view id='b'><page>/b.jsff</page></view>" +
        "<parent-action id='up'><root-outcome>home</root-outcome></parent-action><task-flow-return id='end'/>" +
        "<control-flow-rule><from-activity-id>a</from-activity-id>" + flowCase("next", "b") + "</control-flow-rule>" +
        "<control-flow-rule>" + flowCase("next", "end") + flowCase("up", "up") + "</control-flow-rule>" +
        "</task-flow-definition></adfc-config>";
    private final List<String> mNotified = new ArrayList<String>();
    private ViewPortContextFwk mViewPort;

    private static String flowCase(String outcome, String target) {
        return "<control-flow-case><from-outcome>" + outcome + "</from-outcome><to-activity-id>" + target +
               "</to-activity-id></control-flow-case>";
    }

    @Before
    public void start() throws Exception {
        TaskFlowId id = TaskFlowId.parse("/flow.xml#flow");
        // The definition is parsed from FLOW under the id /flow.xml#flow, and the view port begins
        // at the default activity a.
        mViewPort = new ViewPortContextFwk(new ControllerContextFwk(), "vp", "region", null,
            TaskFlowDefinitionXmlImpl.parse(id, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new InputSource(new StringReader(FLOW)))), null);
        mViewPort.addNavigationListener(new NavigationListener() {
            public void notify(NavigationEvent event) {
                ActivityId activity = event.getNewViewActivityId();
                // A null new view activity is recorded as null, so the list also shows navigations
                // that leave the task flow.
                mNotified.add((activity == null) ? null : activity.getLocalActivityId());
            }
        });
    }

    @Test
    public void theActivityRuleWinsOverTheWildcardRuleAndLeavingEmptiesTheViewPort() {
        // From a, the rule for a matches next before the wildcard rule does, so b is shown.
        // unknown matches no case, so b stays and nothing is recorded. next from b matches only
        // the wildcard rule and reaches the return, which empties the view port and records null.
        mViewPort.navigate(null, "next");
        assertEquals("/b.jsff", mViewPort.getViewId());
        mViewPort.navigate(null, "unknown");
        mViewPort.navigate(null, "next");
        assertTrue(mViewPort.isEmpty());
        assertNull(mViewPort.getViewId());
        assertEquals(Arrays.asList("b", null), mNotified);
    }

    @Test
    public void aParentActionQueuesItsOutcomeAndTheViewStays() {
        // up reaches the parent action. The view stays on a, one event with outcome home and the
        // root flag set is queued, and the listener still records a.
        mViewPort.navigate(null, "up");
        assertEquals("/a.jsff", mViewPort.getViewId());
        assertEquals("home", mViewPort.getParentActionEvents().get(0).getOutcome());
        assertTrue(mViewPort.getParentActionEvents().get(0).isRootOutcome());
        assertEquals(Arrays.asList("a"), mNotified);
    }
}
