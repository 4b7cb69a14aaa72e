/*
 * Splits an option string such as "A.Yes" into a label part and a text part, and carries a checked
 * flag the caller can toggle.
 */
package com.brarivik.hospitalonline.bean;

public class SelectorBean {
    /**
     * Regex form of a literal dot, because String.split takes a regex and a bare dot would match
     * any character.
     */
    private static final String SEPARATOR = "\\.";
    private String selector;
    private String selector_context;
    private boolean checked;

    /**
     * Example: "A.Yes.No" gives selector "A" and context "Yes", and the rest is dropped. Without a
     * dot both fields stay null. A string ending in "." leaves only one piece after split, so
     * index 1 throws.
     */
    public SelectorBean(String s) {
        if (s.contains(".")) {
            selector = s.split(SEPARATOR)[0];
            selector_context = s.split(SEPARATOR)[1];
        }
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getSelector_context() {
        return selector_context;
    }

    public void setSelector_context(String selector_context) {
        this.selector_context = selector_context;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
