// Stand-in for the search model's position in a searched file.
package io.toro.martini.search.code;

public record Position(int line, int column) {
}
