package org.dalverio.gnuvocabtrain.VocabularyListOrganizer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the vocabulary list tree: a language combination, a category, or a list whose user
 * object is its ListMetaInformation.
 */
public class VocabularyNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 2931447712083395546L;

	public VocabularyNode(Object userObject) {
		super(userObject);
	}
}
