// Stand-in for the search model's reference search result.
package io.toro.martini.search.code;

import java.util.List;

public record ReferenceSearchResult(String name, String type, List<Match> matches) {
	/** A reference match: the referring file's location within its instance, and where it refers. */
	public record Match(String location, Position begin, Position end) {
	}
}
