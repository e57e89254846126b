/*
 * Stores the values list exactly as passed and returns the same instance, so a change to the
 * caller's list shows through here, and a null list stays null.
 */
package io.toro.coder.gloop.template.ui.registry;

import java.util.List;

/**
 * An HTML attribute of the spec: its name, description and, where it has a fixed set, its values.
 */
public class Attribute
{
	private final String name;
	private final String desc;
	private final List<String> values;

	public Attribute(String name, String desc, List<String> values)
	{
		this.name = name;
		this.desc = desc;
		this.values = values;
	}

	public String getName()
	{
		return name;
	}

	public String getDesc()
	{
		return desc;
	}

	public List<String> getValues()
	{
		return values;
	}
}
