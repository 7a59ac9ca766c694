/*
 * Tests that control-flow-rule XML, built from strings, parses into rules whose case lookup,
 * combining and edits behave as asserted, with edits written back into the DOM. The helpers
 * assemble rule and case markup, and root parses it and keeps the Document in mDocument so that
 * new nodes can be created in the same document. Each test parses its own XML.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;

import org.junit.Test;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import org.xml.sax.InputSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ControlFlowRuleXmlImplTest {
    /**
     * Every activity id is qualified by this task flow id, so map keys in the tests are built from
     * mPc.getTaskFlowId() to match the parsed ones.
     */
    private final ParsingContext mPc = new ParsingContext(TaskFlowId.parse("/flow.xml#flow"));
    private Document mDocument;

    /**
     * A null action or outcome leaves its element out, while to-activity-id is always written; for
     * example flowCase(null, "ok", "b") yields a case with only from-outcome ok and target b.
     */
    private static String flowCase(String action, String outcome, String target) {
        return "<control-flow-case>" + ((action == null) ? "" : "<from-action>" + action + "</from-action>") +
               ((outcome == null) ? "" : "<from-outcome>" + outcome + "</from-outcome>") +
               "<to-activity-id>" + target + "</to-activity-id></control-flow-case>";
    }

    /**
     * A null from omits from-activity-id, which the second test shows parses as the wildcard id
     * "*".
     */
    private static String rule(String from, String... cases) {
        StringBuilder xml = new StringBuilder("<control-flow-rule>");
        xml.append((from == null) ? "" : "<from-activity-id>" + from + "</from-activity-id>");
        for (String c : cases) {
            xml.append(c);
        }
        return xml.append("</control-flow-rule>").toString();
    }

    private Node root(String xml) throws Exception {
        // Each call replaces mDocument, so nodes made later through mDocument belong to the most
        // recently parsed XML.
        mDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        return mDocument.getDocumentElement();
    }

    private static String target(ControlFlowCase c) {
        return c.getTargetActivityId().getLocalActivityId();
    }

    @Test
    public void lookUpFallsBackFromActionAndOutcomeToOutcomeToActionToDefault() throws Exception {
        // Traced lookups: ("save","ok") matches case a exactly, ("save2","ok") falls back to the
        // outcome-only case b, ("save","no") falls back to the action-only case c, and (null,null)
        // gets the default d.
        MControlFlowRule rule = ControlFlowRuleXmlImpl.parse(mPc, root(rule("list", flowCase("save", "ok", "a"),
            flowCase(null, "ok", "b"), flowCase("save", null, "c"), flowCase(null, null, "d"), flowCase("x", "y", "a"))));
        assertEquals("list", rule.getFromActivityId().getLocalActivityId());
        assertEquals("a", target(rule.getControlFlowCase("save", "ok")));
        assertEquals("b", target(rule.getControlFlowCase("save2", "ok")));
        assertEquals("c", target(rule.getControlFlowCase("save", "no")));
        assertEquals("d", target(rule.getControlFlowCase(null, null)));
        // The five cases target a, b, c, d and a, so four ids means the repeated target a is
        // counted once.
        assertEquals(4, rule.getTargetActivityIds().size());
    }

    @Test
    public void aRuleWithoutCasesIsDroppedAndOneWithoutFromActivityIsTheWildcard() throws Exception {
        // A rule with no cases parses to null, as does a case with no to-activity-id.
        assertNull(ControlFlowRuleXmlImpl.parse(mPc, root(rule("list"))));
        assertNull(ControlFlowCaseXmlImpl.parse(mPc, root("<control-flow-case><from-outcome>x</from-outcome></control-flow-case>")));
        assertEquals("*", ControlFlowRuleXmlImpl.parse(mPc, root(rule(null, flowCase(null, "ok", "a"))))
                                                .getFromActivityId().getLocalActivityId());
    }

    @Test
    public void rulesOfOneActivityAreCombinedKeepingTheNewDefaultUnlessItHasNone() throws Exception {
        Node rules = root("<rules>" + rule("list", flowCase(null, "ok", "a"), flowCase(null, null, "d1")) +
                          rule("list", flowCase(null, "ok", "b")) + rule("list", flowCase(null, null, "d3")) +
                          rule(null, flowCase(null, null, "w")) + "</rules>");
        Map<ActivityId, MControlFlowRule> combined = new HashMap<ActivityId, MControlFlowRule>();
        List<Node> nodes = XmlUtil.getChildrenByName(rules, "control-flow-rule");
        // The first two list rules are combined: the later ok case to b replaces a, and because
        // the second rule has no default, d1 stays.
        ControlFlowRuleXmlImpl.parseAndCombineControlFlowRules(mPc, combined, nodes.subList(0, 2));
        MControlFlowRule list = combined.get(new ActivityId(mPc.getTaskFlowId(), "list"));
        assertEquals("b", target(list.getControlFlowCase(null, "ok")));
        assertEquals("d1", target(list.getDefaultCase()));
        // The third list rule brings default d3, which replaces d1, and the wildcard rule goes
        // under its own "*" key.
        ControlFlowRuleXmlImpl.parseAndCombineControlFlowRules(mPc, combined, nodes.subList(2, 4));
        assertEquals("d3", target(combined.get(new ActivityId(mPc.getTaskFlowId(), "list")).getDefaultCase()));
        MControlFlowRule wildcard = combined.get(new ActivityId(mPc.getTaskFlowId(), "*"));
        assertEquals("w", target(wildcard.getDefaultCase()));
        // Combining rules of two different from-activities gives null.
        assertNull(ControlFlowRuleXmlImpl.combineControlFlowRules(mPc, list, wildcard));
    }

    @Test
    public void casesAreAddedAndRemovedInTheDocumentAndBadEditsRefused() throws Exception {
        Node ruleNode = root(rule("list", flowCase(null, "ok", "a")));
        MControlFlowRule rule = ControlFlowRuleXmlImpl.parse(mPc, ruleNode);
        MControlFlowCase ok = rule.getMutableControlFlowCase(null, "ok");
        // Lookup for editing does not fall back: no case has both action save and outcome ok, so
        // this is null although the outcome-only case exists.
        assertNull(rule.getMutableControlFlowCase("save", "ok"));
        // Adding a case the rule already holds is refused.
        assertFalse(rule.addControlFlowCase(ok));
        Node newCase = XmlUtil.createNode(mDocument, "control-flow-case");
        XmlUtil.createAndInsertNode(mPc, newCase, "from-outcome", "cancel");
        XmlUtil.createAndInsertNode(mPc, newCase, "to-activity-id", "b");
        MControlFlowCase cancel = ControlFlowCaseXmlImpl.parse(mPc, newCase);
        // Removing a case the rule does not hold is refused.
        assertFalse(rule.removeControlFlowCase(cancel));
        assertTrue(rule.addControlFlowCase(cancel));
        assertTrue(rule.removeControlFlowCase(ok));
        // After the add and remove, the rule's DOM node holds only the new case.
        assertEquals(Arrays.asList(newCase), XmlUtil.getChildrenByName(ruleNode, "control-flow-case"));
        // A blank from-activity id is refused, and a valid one is written into the
        // from-activity-id element.
        assertFalse(rule.setFromActivityId("  "));
        assertTrue(rule.setFromActivityId("detail"));
        assertEquals("detail", XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(ruleNode, "from-activity-id")));
    }

    @Test
    public void aNewWildcardRuleNodeHasNoFromActivityId() throws Exception {
        root("<adfc-config/>");
        // This second root call makes mDocument the case's document, which is the one the rule
        // nodes below are created in.
        MControlFlowCase c = ControlFlowCaseXmlImpl.parse(mPc, root(flowCase(null, "ok", "a")));
        // The wildcard id "*" produces a rule node with no from-activity-id element.
        Node wildcard = ControlFlowRuleXmlImpl.createControlFlowRuleNode(mPc, mDocument, "*", Arrays.asList(c));
        assertNull(XmlUtil.getChildByName(wildcard, "from-activity-id"));
        assertEquals(1, XmlUtil.getChildrenByName(wildcard, "control-flow-case").size());
        // An empty case list still yields a rule node, carrying only the from-activity-id.
        Node list = ControlFlowRuleXmlImpl.createControlFlowRuleNode(mPc, mDocument, "list", Arrays.<MControlFlowCase>asList());
        assertEquals("list", XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(list, "from-activity-id")));
        assertSame(mDocument, list.getOwnerDocument());
    }
}
