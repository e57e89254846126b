// Stand-in for the search model's text search result.
package io.toro.martini.search.code;

import java.util.List;

public record TextSearchResult(String query, List<Match> matches) {
	/** A text match: the file's location within its instance, and where the text lies. */
	public record Match(String location, Position begin, Position end, String text) {
	}
}
