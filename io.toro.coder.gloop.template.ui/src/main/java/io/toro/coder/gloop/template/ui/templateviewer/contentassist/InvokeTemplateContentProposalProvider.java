/*
 * Builds invoke-template proposals, one for each template metadata entry the cache holds for the
 * configured instance name. Each request creates a template resolver for that instance and maps
 * every entry to a proposal keyed by its lower-cased name. The whole list is passed to the
 * listener in one call, and an empty cache gives an empty list.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.template.core.CoderTemplateResolver;
import io.toro.coder.gloop.template.core.indexing.GloopTemplateMetadataCache;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.gloop.develop.model.GloopServiceMetadata;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class InvokeTemplateContentProposalProvider implements ContentProposalProvider {
  public static final String CATEGORY = "invokeTemplate";
  
  private final GloopTemplateMetadataCache metadataCache;
  
  /**
   * The same name selects the cached metadata and creates the resolver, so both proposals and
   * resolution refer to one instance.
   */
  private final String integrateInstanceName;
  
  private final int priority;
  
  public InvokeTemplateContentProposalProvider(final GloopTemplateMetadataCache metadataCache, final String integrateInstanceName, final int priority) {
    this.metadataCache = metadataCache;
    this.integrateInstanceName = integrateInstanceName;
    this.priority = priority;
  }
  
  @Override
  public void getProposals(final Control control, final ISelection selection, final Object target, final ContentProposalListener proposalListener) {
    final List<ContentProposal> proposals = this.makeProposals(control, selection, target);
    proposalListener.accept(proposals);
  }
  
  /**
   * The control, selection and target are accepted but not used when building this list.
   */
  protected List<ContentProposal> makeProposals(final Control control, final ISelection selection, final Object target) {
    // One resolver is created per request and shared by every proposal built from it.
    final CoderGloopResolver templateResolver = CoderTemplateResolver.from(this.integrateInstanceName);
    final Functions.Function1<GloopServiceMetadata, ContentProposal> _function = (GloopServiceMetadata metadata) -> {
      // The key is the lower-cased name, so a template named "SendEmail" gets the key "sendemail".
      final String key = metadata.getName().toLowerCase();
      final Image img = CoderUIPlugin.getImage("gloop_template");
      return new InvokeTemplateContentProposal(templateResolver, metadata, key, img, InvokeTemplateContentProposalProvider.CATEGORY, this.priority);
    };
    return ListExtensions.<GloopServiceMetadata, ContentProposal>map(this.metadataCache.getGloopTemplateMetadata(this.integrateInstanceName), _function);
  }
}
