package com.brarivik.hospitalonline.bean;

/**
 * A booking rule text from the server.
 */
public class RuleInfo {
    private String rule_text;

    public String getRule_text() {
        return rule_text;
    }
}
