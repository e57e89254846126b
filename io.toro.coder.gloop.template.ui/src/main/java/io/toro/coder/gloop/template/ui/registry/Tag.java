/*
 * Stores the attribute list exactly as passed and hands out the same instance, so Tag does not
 * copy its attributes and changes made elsewhere to that list show here.
 */
package io.toro.coder.gloop.template.ui.registry;

import java.util.List;

/**
 * An HTML tag of the spec: its name, description and the attributes it has of its own.
 */
public class Tag
{
	private final String name;
	private final String desc;
	private final List<Attribute> attributes;

	public Tag(String name, String desc, List<Attribute> attributes)
	{
		this.name = name;
		this.desc = desc;
		this.attributes = attributes;
	}

	public String getName()
	{
		return name;
	}

	public String getDesc()
	{
		return desc;
	}

	public List<Attribute> getAttributes()
	{
		return attributes;
	}
}
