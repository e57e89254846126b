// Stand-in for the Gloop runtime's resolver of services and templates.
package io.toro.gloop.resolver;

public interface GloopResolver {
}
