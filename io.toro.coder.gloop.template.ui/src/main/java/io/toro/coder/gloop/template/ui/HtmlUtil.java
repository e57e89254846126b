/*
 * Holds fixed lookup tables of HTML vocabulary, most of them pairing a lowercase name with a
 * one-line description: element names, the type values of an input element, global attributes, and
 * keyboard and mouse event attributes. Each table is built once, when the class is first
 * initialized, as a hash collection wrapped in an unmodifiable view. Lookups go straight through
 * get, containsKey or contains, and any attempt to add or remove throws
 * UnsupportedOperationException. The tables are independent of each other; a name such as style or
 * title appears in more than one, with a different meaning in each.
 */
package io.toro.coder.gloop.template.ui;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Pair;

/**
 * Declared abstract and given only a private constructor, so it can be neither instantiated nor
 * extended from outside; it serves only as a holder of static constants.
 */
public abstract class HtmlUtil {
	/**
	 * Never called; it exists so the compiler does not supply a public default constructor.
	 */
	private HtmlUtil() {
	}
	
	/**
	 * Maps each element name to a short description. Keys are compared with String.equals, so
	 * lookups are case-sensitive: get("div") finds an entry while get("DIV") returns null, and
	 * callers must lowercase names read from a document first. Because the backing map is a
	 * HashMap, iteration order is unspecified, so code listing tags in a menu should sort the
	 * keys. When a new Pair is added here, a repeated key makes the later description replace the
	 * earlier one without any error, since newHashMap puts the pairs in order.
	 */
	public final static Map<String, String> TAGS = Collections.<String, String>unmodifiableMap(CollectionLiterals.<String, String>newHashMap(
		Pair.<String, String>of("a", "Defines a hyperlink"),
		Pair.<String, String>of("abbr", "Defines an abbreviation or an acronym"),
		Pair.<String, String>of("address", "Defines contact information for the author/owner of a document"),
		Pair.<String, String>of("area", "Defines an area inside an image-map"),
		Pair.<String, String>of("article", "Defines an articlev"),
		Pair.<String, String>of("aside", "Defines content aside from the page content"),
		Pair.<String, String>of("audio", "Defines sound content"),
		Pair.<String, String>of("b", "Defines bold text"),
		Pair.<String, String>of("base", "Specifies the base URL/target for all relative URLs in a document"),
		Pair.<String, String>of("bdi", "Isolates a part of text that might be formatted in a different direction from other text outside it"),
		Pair.<String, String>of("bdo", "Overrides the current text direction"),
		Pair.<String, String>of("blockquote", "Defines a section that is quoted from another source"),
		Pair.<String, String>of("body", "Defines the document's body"),
		Pair.<String, String>of("br", "Defines a single line break"),
		Pair.<String, String>of("button", "Defines a clickable button"),
		Pair.<String, String>of("canvas", "Used to draw graphics, on the fly, via scripting (usually JavaScript)"),
		Pair.<String, String>of("caption", "Defines a table caption"),
		Pair.<String, String>of("cite", "Defines the title of a work"),
		Pair.<String, String>of("code", "Defines a piece of computer code"),
		Pair.<String, String>of("col", "Specifies column properties for each column within a <colgroup> element "),
		Pair.<String, String>of("colgroup", "Specifies a group of one or more columns in a table for formatting"),
		Pair.<String, String>of("data", "Links the given content with a machine-readable translation"),
		Pair.<String, String>of("datalist", "Specifies a list of pre-defined options for input controls"),
		Pair.<String, String>of("dd", "Defines a description/value of a term in a description list"),
		Pair.<String, String>of("del", "Defines text that has been deleted from a document"),
		Pair.<String, String>of("details", "Defines additional details that the user can view or hide"),
		Pair.<String, String>of("dfn", "Represents the defining instance of a term"),
		Pair.<String, String>of("dialog", "Defines a dialog box or window"),
		Pair.<String, String>of("div", "Defines a section in a document"),
		Pair.<String, String>of("dl", "Defines a description list"),
		Pair.<String, String>of("dt", "Defines a term/name in a description list"),
		Pair.<String, String>of("em", "Defines emphasized text "),
		Pair.<String, String>of("embed", "Defines a container for an external (non-HTML) application"),
		Pair.<String, String>of("fieldset", "Groups related elements in a form"),
		Pair.<String, String>of("figcaption", "Defines a caption for a <figure> element"),
		Pair.<String, String>of("figure", "Specifies self-contained content"),
		Pair.<String, String>of("footer", "Defines a footer for a document or section"),
		Pair.<String, String>of("form", "Defines an HTML form for user input"),
		Pair.<String, String>of("h1", "Defines HTML heading 1"),
		Pair.<String, String>of("h2", "Defines HTML heading 2"),
		Pair.<String, String>of("h3", "Defines HTML heading 3"),
		Pair.<String, String>of("h4", "Defines HTML heading 4"),
		Pair.<String, String>of("h5", "Defines HTML heading 5"),
		Pair.<String, String>of("h6", "Defines HTML heading 6"),
		Pair.<String, String>of("head", "Defines information about the document"),
		Pair.<String, String>of("header", "Defines a header for a document or section"),
		Pair.<String, String>of("hr", "Defines a thematic change in the content"),
		Pair.<String, String>of("i", "Defines a part of text in an alternate voice or mood"),
		Pair.<String, String>of("iframe", "Defines an inline frame"),
		Pair.<String, String>of("img", "Defines an image"),
		Pair.<String, String>of("input", "Defines an input control"),
		Pair.<String, String>of("ins", "Defines a text that has been inserted into a document"),
		Pair.<String, String>of("kbd", "Defines keyboard input"),
		Pair.<String, String>of("label", "Defines a label for an <input> element"),
		Pair.<String, String>of("legend", "Defines a caption for a <fieldset> element"),
		Pair.<String, String>of("li", "Defines a list item"),
		Pair.<String, String>of("link", "Defines the relationship between a document and an external resource (most used to link to style sheets)"),
		Pair.<String, String>of("main", "Specifies the main content of a document"),
		Pair.<String, String>of("map", "Defines a client-side image-map"),
		Pair.<String, String>of("mark", "Defines marked/highlighted text"),
		Pair.<String, String>of("meta", "Defines metadata about an HTML document"),
		Pair.<String, String>of("meter", "Defines a scalar measurement within a known range (a gauge)"),
		Pair.<String, String>of("nav", "Defines navigation links"),
		Pair.<String, String>of("noscript", "Defines an alternate content for users that do not support client-side scripts"),
		Pair.<String, String>of("object", "Defines an embedded object"),
		Pair.<String, String>of("ol", "Defines an ordered list"),
		Pair.<String, String>of("optgroup", "Defines a group of related options in a drop-down list"),
		Pair.<String, String>of("option", "Defines an option in a drop-down list"),
		Pair.<String, String>of("output", "Defines the result of a calculation"),
		Pair.<String, String>of("p", "Defines a paragraph"),
		Pair.<String, String>of("param", "Defines a parameter for an object"),
		Pair.<String, String>of("picture", "Defines a container for multiple image resources"),
		Pair.<String, String>of("pre", "Defines preformatted text"),
		Pair.<String, String>of("progress", "Represents the progress of a task"),
		Pair.<String, String>of("q", "Defines a short quotation"),
		Pair.<String, String>of("rp", "Defines what to show in browsers that do not support ruby annotations"),
		Pair.<String, String>of("rt", "Defines an explanation/pronunciation of characters (for East Asian typography)"),
		Pair.<String, String>of("ruby", "Defines a ruby annotation (for East Asian typography)"),
		Pair.<String, String>of("s", "Defines text that is no longer correct"),
		Pair.<String, String>of("samp", "Defines sample output from a computer program"),
		Pair.<String, String>of("script", "Defines a client-side script"),
		Pair.<String, String>of("section", "Defines a section in a document"),
		Pair.<String, String>of("select", "Defines a drop-down list"),
		Pair.<String, String>of("small", "Defines smaller text"),
		Pair.<String, String>of("source", "Defines multiple media resources for media elements (<video> and <audio>)"),
		Pair.<String, String>of("span", "Defines a section in a document"),
		Pair.<String, String>of("strong", "Defines important text"),
		Pair.<String, String>of("style", "Defines style information for a document"),
		Pair.<String, String>of("sub", "Defines subscripted text"),
		Pair.<String, String>of("summary", "Defines a visible heading for a <details> element"),
		Pair.<String, String>of("sup", "Defines superscripted text"),
		Pair.<String, String>of("svg", "Defines a container for SVG graphics"),
		Pair.<String, String>of("table", "Defines a table"),
		Pair.<String, String>of("tbody", "Groups the body content in a table"),
		Pair.<String, String>of("td", "Defines a cell in a table"),
		Pair.<String, String>of("template", "Defines a template"),
		Pair.<String, String>of("textarea", "Defines a multiline input control (text area)"),
		Pair.<String, String>of("tfoot", "Groups the footer content in a table"),
		Pair.<String, String>of("th", "Defines a header cell in a table"),
		Pair.<String, String>of("thead", "Groups the header content in a table"),
		Pair.<String, String>of("time", "Defines a date/time"),
		Pair.<String, String>of("title", "Defines a title for the document"),
		Pair.<String, String>of("tr", "Defines a row in a table"),
		Pair.<String, String>of("track", "Defines text tracks for media elements (<video> and <audio>)"),
		Pair.<String, String>of("u", "Defines text that should be stylistically different from normal text"),
		Pair.<String, String>of("ul", "Defines an unordered list"),
		Pair.<String, String>of("var", "Defines a variable"),
		Pair.<String, String>of("video", "Defines a video or movie"),
		Pair.<String, String>of("wbr", "")
	));
	/**
	 * Lists the values accepted for the type attribute of an input element. It is a set rather
	 * than a map, so it carries membership only, with no description. The hash set's iteration
	 * order is unspecified, so a list built from it needs sorting for display. Some entries, such
	 * as button, time and hidden, also appear as keys in TAGS or GLOBAL_ATTRIBUTES; a check
	 * against this set says nothing about those tables.
	 */
	public final static Set<String> INPUT_TYPES = Collections.<String>unmodifiableSet(CollectionLiterals.<String>newHashSet(
		"button",
		"checkbox",
		"color",
		"date",
		"datetime-local",
		"email",
		"file",
		"image",
		"hidden",
		"month",
		"number",
		"password",
		"radio",
		"reset",
		"range",
		"search",
		"submit",
		"text",
		"tel",
		"time",
		"url",
		"week"
	));
	/**
	 * Maps attributes that may appear on any element, whatever its tag, to a description. Event
	 * handler attributes are kept out of this table and split by device into the two maps below,
	 * so code gathering every attribute valid for an element has to merge all three; putAll into a
	 * new map works because the unmodifiable views only need to be read. Key lookups are
	 * case-sensitive, as in TAGS, and none of the fourteen entries is an element-specific
	 * attribute such as href or src.
	 */
	public final static Map<String, String> GLOBAL_ATTRIBUTES = Collections.<String, String>unmodifiableMap(CollectionLiterals.<String, String>newHashMap(
		Pair.<String, String>of("accesskey", "Specifies a shortcut key to activate/focus an element"),
		Pair.<String, String>of("class", "Specifies one or more classnames for an element (refers to a class in a style sheet)"),
		Pair.<String, String>of("contenteditable", "Specifies whether the content of an element is editable or not"),
		Pair.<String, String>of("dir", "Specifies the text direction for the content in an element"),
		Pair.<String, String>of("draggable", "Specifies whether an element is draggable or not"),
		Pair.<String, String>of("dropzone", "Specifies whether the dragged data is copied, moved, or linked, when dropped"),
		Pair.<String, String>of("hidden", "Specifies that an element is not yet, or is no longer, relevant"),
		Pair.<String, String>of("id", "Specifies a unique id for an element"),
		Pair.<String, String>of("lang", "Specifies the language of the element's content"),
		Pair.<String, String>of("spellcheck", "Specifies whether the element is to have its spelling and grammar checked or not"),
		Pair.<String, String>of("style", "Specifies an inline CSS style for an element"),
		Pair.<String, String>of("tabindex", "Specifies the tabbing order of an element"),
		Pair.<String, String>of("title", "Specifies extra information about an element"),
		Pair.<String, String>of("translate", "Specifies whether the content of an element should be translated or not")
	));
	
	/**
	 * Maps the three keyboard event handler attributes to a description of when each fires. Keys
	 * carry the on prefix used in markup, so a lookup by a bare event name such as keydown misses;
	 * prepend on first.
	 */
	public final static Map<String, String> KEYBOARD_EVENT_ATTRIBUTES = Collections.<String, String>unmodifiableMap(CollectionLiterals.<String, String>newHashMap(
		Pair.<String, String>of("onkeydown", "Fires when a user is pressing a key"),
		Pair.<String, String>of("onkeypress", "Fires when a user presses a key"),
		Pair.<String, String>of("onkeyup", "Fires when a user releases a key")
	));
	/**
	 * Maps the nine mouse and wheel event handler attributes to when they fire. The onmousewheel
	 * entry is an ordinary key whose value text marks it deprecated in favour of onwheel. The map
	 * itself does not set it apart from the other entries, so it appears in any iteration or
	 * lookup just like onwheel.
	 */
	public final static Map<String, String> MOUSE_EVENT_ATTRIBUTES = Collections.<String, String>unmodifiableMap(CollectionLiterals.<String, String>newHashMap(
		Pair.<String, String>of("onclick", "Fires on a mouse click on the element"),
		Pair.<String, String>of("ondblclick", "Fires on a mouse double-click on the element"),
		Pair.<String, String>of("onmousedown", "Fires when a mouse button is pressed down on an element"),
		Pair.<String, String>of("onmousemove", "Fires when the mouse pointer is moving while it is over an element"),
		Pair.<String, String>of("onmouseout", "Fires when the mouse pointer moves out of an element"),
		Pair.<String, String>of("onmouseover", "Fires when the mouse pointer moves over an element"),
		Pair.<String, String>of("onmouseup", "Fires when a mouse button is released over an element"),
		Pair.<String, String>of("onmousewheel", "Deprecated. Use the onwheel attribute instead"),
		Pair.<String, String>of("onwheel", "Fires when the mouse wheel rolls up or down over an element")
	));
}
