/*
 * Supplies the proposals offered once an attribute has been chosen: one fixed-value proposal for
 * each configured string, followed by one edit proposal, all with this provider's category and
 * priority. The list is built fresh on each request and passed to the listener in a single call.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import com.google.common.collect.Iterables;

import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class AttributeValueContentProposalProvider implements ContentProposalProvider {
  public static final String CATEGORY = "attributeValue";
  
  private final int priority;
  
  private final String attrName;
  
  /**
   * Proposals follow the order of this list, and an empty list yields only the edit proposal.
   */
  private final List<String> values;
  
  public AttributeValueContentProposalProvider(final String attrName, final List<String> values, final int priority) {
    this.attrName = attrName;
    this.priority = priority;
    this.values = values;
  }
  
  @Override
  public void getProposals(final Control control, final ISelection selection, final Object target, final ContentProposalListener proposalListener) {
    // The control, selection and target are ignored, so the proposals depend only on the
    // constructor arguments; value proposals get no image.
    final Functions.Function1<String, AttributeValueContentProposal> _function = (String it) -> {
      return new AttributeValueContentProposal(this.attrName, it, null, 
        AttributeValueContentProposalProvider.CATEGORY, this.priority);
    };
    final List<AttributeValueContentProposal> valueProposals = ListExtensions.<String, AttributeValueContentProposal>map(this.values, _function);
    final AttributeValueContentProposal editProposal = AttributeValueContentProposal.editValue(this.attrName, 
      AttributeValueContentProposalProvider.CATEGORY, this.priority);
    // The edit proposal always comes last; for values ["_blank", "_self"] the listener receives
    // _blank, _self, then Edit value.
    final Iterable<AttributeValueContentProposal> proposals = Iterables.<AttributeValueContentProposal>concat(valueProposals, 
      Collections.<AttributeValueContentProposal>unmodifiableList(CollectionLiterals.<AttributeValueContentProposal>newArrayList(editProposal)));
    proposalListener.accept(IterableExtensions.<AttributeValueContentProposal>toList(proposals));
  }
}
