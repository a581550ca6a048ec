/*
 * Process-wide singleton holding rules in a HashMap keyed by each rule's target identifier;
 * callers add, look up, list and remove rules there, and RuleBSRemoveByTarget clears a target's
 * rules by key prefix.
 */
package com.bratania.newmedia.core.model.rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 规则池, 以便后续使用及周期性更新.
 * 
 */
public class RulePool implements Serializable {

    private static RulePool    instance = new RulePool();

    private Map<String, Rule> rules    = new HashMap<String, Rule>();

    private RulePool() {
        super();
    }

    public static RulePool getInstance() {
        return instance;
    }

    public void addRule(Rule rule) {
        rules.put(rule.getTargetIndentify(), rule);
    }

    public void removeRule(Rule rule) {
        rules.remove(rule.getTargetIndentify());
    }
    
    /**
     * 
     * @param indentify 唯一标识
     */
    public Rule getRule(Object indentify) {
        return rules.get(indentify);
    }

    public void addRules(List<Rule> rules) {
        for (Rule rule : rules) {
            addRule(rule);
        }
    }

    /**
     * Returns a new list on each call; the Rule objects in it are the pooled ones.
     */
    public List<Rule> getRules() {
        return new ArrayList<Rule>(rules.values());
    }

    public void removeRuleByIndentifyStartWith(String prefix) {
        Iterator<String> iterator = rules.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith(prefix)) {

                // Removing through the iterator keeps the loop valid; removing via rules directly
                // would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }
}
