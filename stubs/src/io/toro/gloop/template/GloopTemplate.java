// Stand-in for the Gloop runtime's template: a service whose steps describe an HTML page.
package io.toro.gloop.template;

import io.toro.gloop.service.GloopService;

public class GloopTemplate extends GloopService {
}
