/*
 * Holds a name, a display label and a child list. Children are added through the live list that
 * getChildren returns, and toString shows only the label.
 */
package model.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private String name;
    private List<TreeNode> children = new ArrayList<>();
    private String label;

    public TreeNode() {
    }

    public TreeNode(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
