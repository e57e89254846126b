/*
 * Declares lookups for HTML tags, global attributes and event attributes, each available as a
 * whole collection or found by name as an Optional, plus attribute listings for a named tag.
 */
package io.toro.coder.gloop.template.ui.registry;

import java.util.Collection;
import java.util.Optional;

public interface HtmlTagRegistry
{
	Collection<Attribute> getGlobalAttributes();
	Optional<Attribute> getGlobalAttribute(String attrName);

	Collection<Attribute> getEventAttributes();
	Optional<Attribute> getEventAttribute(String attrName);

	Collection<Tag> getTags();
	Optional<Tag> getTag(String tagName);

	Collection<Attribute> getAttributes(String tagName);
	Collection<Attribute> getAllAttributes(String tagName);
}
