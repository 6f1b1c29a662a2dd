// Stand-in for the graph library's list of scan segments and events.
package Y.util;

import java.util.ArrayList;

public class SegmentList extends ArrayList<Object> {
}
