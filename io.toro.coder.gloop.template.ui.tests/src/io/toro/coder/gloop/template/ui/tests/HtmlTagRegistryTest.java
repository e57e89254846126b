/*
 * Checks the HTML tag registry, obtained as a workbench service, against the bundled tag data. It
 * covers the order of getAllAttributes and what an unknown tag returns. Single lookups by name
 * return Optionals. getAllAttributes lists a tag's own attributes first, then the global ones,
 * then the event ones.
 */
package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.gloop.template.ui.registry.Attribute;
import io.toro.coder.gloop.template.ui.registry.HtmlTagRegistry;
import io.toro.coder.gloop.template.ui.registry.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class HtmlTagRegistryTest {
	@Test
	public void serviceLoadsTheBundledSpec() {
		HtmlTagRegistry registry = PlatformUI.getWorkbench().getService(HtmlTagRegistry.class);
		// input's first attribute is type, whose known values include checkbox, email, submit and
		// text.
		Tag input = registry.getTag("input").get();
		assertEquals("Defines an input control", input.getDesc());
		Attribute type = input.getAttributes().get(0);
		assertEquals("type", type.getName());
		assertTrue(type.getValues().containsAll(List.of("checkbox", "email", "submit", "text")));
		assertTrue(registry.getGlobalAttribute("class").isPresent());
		assertTrue(registry.getEventAttribute("onclick").isPresent());
	}

	@Test
	public void allAttributesAreTheTagsThenGlobalThenEvents() {
		HtmlTagRegistry registry = PlatformUI.getWorkbench().getService(HtmlTagRegistry.class);
		List<Attribute> expected = new ArrayList<>(registry.getAttributes("a"));
		expected.addAll(registry.getGlobalAttributes());
		expected.addAll(registry.getEventAttributes());
		assertEquals(names(expected), names(registry.getAllAttributes("a")));
		// a declares only href and target; every other entry of getAllAttributes("a") comes from
		// the global and event lists.
		assertEquals(List.of("href", "target"), names(registry.getAttributes("a")));
	}

	@Test
	public void unknownTagIsEmpty() {
		HtmlTagRegistry registry = PlatformUI.getWorkbench().getService(HtmlTagRegistry.class);
		// An unknown tag gives an empty Optional and an empty attribute list rather than null.
		assertFalse(registry.getTag("nosuchtag").isPresent());
		assertTrue(registry.getAttributes("nosuchtag").isEmpty());
	}

	/**
	 * Reduces attributes to their names, so lists compare by name and order.
	 */
	private static List<String> names(java.util.Collection<Attribute> attributes) {
		return attributes.stream().map(Attribute::getName).collect(Collectors.toList());
	}
}
