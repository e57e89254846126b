/*
 * Serves HTML tag and attribute definitions parsed from a JSON spec bundled in the plug-in,
 * loading it on the first query. Every public method calls checkInit, which runs init until the
 * initialized flag is set. init reads the spec's global, events and tags arrays into three
 * name-keyed maps through parseAttribute and parseTag, and getObjects skips any entry that is not
 * a JSON object. Listings come back as read-only views of those maps and single lookups as
 * Optional. getAllAttributes joins a tag's own attributes with every global and event attribute.
 */
package io.toro.coder.gloop.template.ui.registry.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.Iterables;

import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.gloop.template.ui.registry.Attribute;
import io.toro.coder.gloop.template.ui.registry.HtmlTagRegistry;
import io.toro.coder.gloop.template.ui.registry.Tag;
import io.toro.coder.xtend.common.annotations.Logger;
import io.toro.coder.xtend.common.extensions.Try;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.osgi.service.component.annotations.Component;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
@Logger
@Component
public class InMemoryHtmlTagRegistry implements HtmlTagRegistry {
  /**
   * Keyed by attribute name; the linked map keeps spec order, and a repeated name replaces the
   * earlier value but keeps its original position.
   */
  private final Map<String, Attribute> globalAttributes = CollectionLiterals.<String, Attribute>newLinkedHashMap();
  
  private final Map<String, Attribute> eventAttributes = CollectionLiterals.<String, Attribute>newLinkedHashMap();
  
  /**
   * Keyed by tag name; each Tag carries only its own attribute list, separate from the global and
   * event maps.
   */
  private final Map<String, Tag> tags = CollectionLiterals.<String, Tag>newLinkedHashMap();
  
  /**
   * A failed first load leaves whatever entries were read before the error, and because init sets
   * this flag in its finally block, the load is not retried.
   */
  private boolean initialized;
  
  @Override
  public Collection<Attribute> getGlobalAttributes() {
    this.checkInit();
    // The view reads through to the map, so callers see its entries but cannot add or remove any.
    return Collections.<Attribute>unmodifiableCollection(this.globalAttributes.values());
  }
  
  @Override
  public Optional<Attribute> getGlobalAttribute(final String attrName) {
    this.checkInit();
    // A name absent from the spec gives an empty Optional rather than null.
    return Optional.<Attribute>ofNullable(this.globalAttributes.get(attrName));
  }
  
  @Override
  public Collection<Attribute> getEventAttributes() {
    this.checkInit();
    return Collections.<Attribute>unmodifiableCollection(this.eventAttributes.values());
  }
  
  @Override
  public Optional<Attribute> getEventAttribute(final String attrName) {
    this.checkInit();
    return Optional.<Attribute>ofNullable(this.eventAttributes.get(attrName));
  }
  
  @Override
  public Collection<Tag> getTags() {
    this.checkInit();
    return Collections.<Tag>unmodifiableCollection(this.tags.values());
  }
  
  @Override
  public Optional<Tag> getTag(final String tagName) {
    this.checkInit();
    return Optional.<Tag>ofNullable(this.tags.get(tagName));
  }
  
  @Override
  public Collection<Attribute> getAttributes(final String tagName) {
    this.checkInit();
    final Function<Tag, List<Attribute>> _function = (Tag tag) -> {
      return tag.getAttributes();
    };
    // Only the tag's own attributes are returned; an unknown tag name gives an empty list, not an
    // error.
    return this.getTag(tagName).<Collection<Attribute>>map(_function).orElse(Collections.<Attribute>emptyList());
  }
  
  @Override
  public Collection<Attribute> getAllAttributes(final String tagName) {
    List<Attribute> _xblockexpression = null;
    {
      this.checkInit();
      // The order is the tag's own attributes, then all globals, then all events, with no
      // de-duplication. For example, a tag with 2 own attributes, 3 globals and 1 event gives 6
      // entries, and an "id" in both the tag and the globals appears twice. An unknown tag still
      // gets the globals and events.
      final Collection<Attribute> attributes = this.getAttributes(tagName);
      final Collection<Attribute> globalValues = this.globalAttributes.values();
      final Iterable<Attribute> combined = Iterables.<Attribute>concat(attributes, globalValues);
      final Collection<Attribute> eventValues = this.eventAttributes.values();
      // Copying into a new list means the result does not read through to the maps.
      _xblockexpression = IterableExtensions.<Attribute>toList(Iterables.<Attribute>concat(combined, eventValues));
    }
    return _xblockexpression;
  }
  
  private void checkInit() {
    if ((!this.initialized)) {
      this.init();
    }
  }
  
  // Loads the HTML spec bundled with this plug-in; marks the registry initialized even if loading fails.
  private void init() {
    try {
      try {
        final ObjectMapper objMapper = new ObjectMapper();
        StringConcatenation _builder = new StringConcatenation();
        // A platform:/plugin/ URL resolves to a file inside the named bundle through the Eclipse
        // platform URL handler.
        _builder.append("platform:/plugin/");
        _builder.append(GloopTemplateUIConstants.ID_PLUGIN);
        _builder.append("/html_spec.json");
        final String url = _builder.toString();
        final Procedures.Procedure1<InputStream> _function = (InputStream stream) -> {
          try {
            // The whole spec is parsed before any map is filled, and a top-level object with
            // "global", "events" and "tags" arrays is expected.
            final JsonNode json = objMapper.readTree(stream);
            final Procedures.Procedure1<ObjectNode> _function_1 = (ObjectNode attrNode) -> {
              final Attribute attribute = this.parseAttribute(attrNode, objMapper);
              final Procedures.Procedure1<Attribute> _function_2 = (Attribute given) -> {
                this.globalAttributes.put(given.getName(), given);
              };
              ObjectExtensions.<Attribute>operator_doubleArrow(attribute, _function_2);
            };
            // The sections load in order: globals, then events, then tags. If a key is missing,
            // json.get returns null and getObjects throws, so later sections stay empty.
            IteratorExtensions.<ObjectNode>forEach(this.getObjects(json.get("global")), _function_1);
            final Procedures.Procedure1<ObjectNode> _function_2 = (ObjectNode attrNode) -> {
              final Attribute attribute = this.parseAttribute(attrNode, objMapper);
              final Procedures.Procedure1<Attribute> _function_3 = (Attribute given) -> {
                this.eventAttributes.put(given.getName(), given);
              };
              ObjectExtensions.<Attribute>operator_doubleArrow(attribute, _function_3);
            };
            IteratorExtensions.<ObjectNode>forEach(this.getObjects(json.get("events")), _function_2);
            final Procedures.Procedure1<ObjectNode> _function_3 = (ObjectNode tagNode) -> {
              final Tag tag = this.parseTag(tagNode, objMapper);
              final Procedures.Procedure1<Tag> _function_4 = (Tag given) -> {
                this.tags.put(given.getName(), given);
              };
              ObjectExtensions.<Tag>operator_doubleArrow(tag, _function_4);
            };
            IteratorExtensions.<ObjectNode>forEach(this.getObjects(json.get("tags")), _function_3);
          } catch (Throwable _e) {
            // sneakyThrow lets checked exceptions such as the IOException from readTree escape a
            // lambda that cannot declare them.
            throw Exceptions.sneakyThrow(_e);
          }
        };
        // openStream fails here if the resource cannot be opened, before any map is touched.
        Try.<InputStream>tryWith(new URL(url).openStream(), _function);
      } finally {
        this.initialized = true;
      }
    } catch (Throwable _e) {
      // Any failure, including a malformed URL, reaches the caller of the public method that
      // triggered the load.
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  /**
   * The name and desc keys are required, because node.get returns null when a key is absent and
   * asText then throws. The values key is optional: {"name":"dir","values":["ltr","rtl"]} gives a
   * list of "ltr" and "rtl" through convertValue to a String array, and an absent key gives an
   * empty read-only list.
   */
  private Attribute parseAttribute(@Extension final ObjectNode node, @Extension final ObjectMapper objMapper) {
    final String name = node.get("name").asText();
    final String desc = node.get("desc").asText();
    List<String> _xifexpression = null;
    final boolean _has = node.has("values");
    if (_has) {
      _xifexpression = (List<String>) Conversions.doWrapArray(objMapper.<String[]>convertValue(node.get("values"), String[].class));
    } else {
      _xifexpression = Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList());
    }
    List<String> values = _xifexpression;
    return new Attribute(name, desc, values);
  }
  
  /**
   * Nested attribute objects are parsed with parseAttribute in source order, and any non-object
   * entries in the array are dropped by getObjects. A tag with no attributes key gets an empty
   * read-only list.
   */
  private Tag parseTag(@Extension final ObjectNode node, @Extension final ObjectMapper objMapper) {
    final String name = node.get("name").asText();
    final String desc = node.get("desc").asText();
    List<Attribute> _xifexpression = null;
    final boolean _has = node.has("attributes");
    if (_has) {
      final Functions.Function1<ObjectNode, Attribute> toAttribute = (ObjectNode attributeNode) -> {
        return this.parseAttribute(attributeNode, objMapper);
      };
      _xifexpression = IteratorExtensions.<Attribute>toList(IteratorExtensions.<ObjectNode, Attribute>map(this.getObjects(node.get("attributes")), toAttribute));
    } else {
      _xifexpression = Collections.<Attribute>unmodifiableList(CollectionLiterals.<Attribute>newArrayList());
    }
    List<Attribute> attributes = _xifexpression;
    return new Tag(name, desc, attributes);
  }
  
  /**
   * The filtering and casting happen lazily as the caller iterates. For an array, the elements are
   * its items; value nodes yield nothing; a null node throws.
   */
  private Iterator<ObjectNode> getObjects(final JsonNode node) {
    final Functions.Function1<JsonNode, Boolean> _function = (JsonNode child) -> {
      return (child instanceof ObjectNode);
    };
    final Functions.Function1<JsonNode, ObjectNode> _function_1 = (JsonNode child) -> {
      return ((ObjectNode) child);
    };
    return IteratorExtensions.<JsonNode, ObjectNode>map(IteratorExtensions.<JsonNode>filter(node.elements(), _function), _function_1);
  }
  
  @SuppressWarnings("unused")
  private static final org.slf4j.Logger logger = LoggerFactory.getLogger(InMemoryHtmlTagRegistry.class);
}
