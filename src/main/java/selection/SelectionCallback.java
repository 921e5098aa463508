/*
 * No-op base callback; subclasses override only the cancel or selection hooks they need.
 */
package selection;

import model.tree.TreeNode;

public abstract class SelectionCallback {
    public void onCancel() {

    }

    public void onSelected(TreeNode parent, TreeNode node, TreeNode child) {

    }
}
