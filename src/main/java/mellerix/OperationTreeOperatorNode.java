package mellerix;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * A node in an Operation Tree.
 * <br> An OperationTreeOperatorNode contains a TreeMap of children OperationTreeNodes.   
 */

public class OperationTreeOperatorNode extends OperationTreeNode {
	public ApplicationAgent	appAgent;
	orderComparator comparator;
	/**
	 * The comparator field is still null when the map is built, so the TreeMap uses the natural
	 * ordering of its Integer keys.
	 */
	public TreeMap children=new TreeMap(comparator);
	
	
	/*
	 * Compare orders, children are sorted according to their Port order (within their ApplicationAgent.)
	 */

	class	orderComparator implements Comparator {

		/*
		 * @see java.util.Comparator#compare(Object, Object)
		 */

		@Override
		public int compare(Object c1,Object c2) {
			// Non-Integer keys compare as equal, so a TreeMap using this would treat them as the
			// same key.
			if (!((c1 instanceof Integer)&&(c2 instanceof Integer)))
				return 0;
			Integer	i1=(Integer)c1,i2=(Integer)c2;

			if (i1.intValue()>i2.intValue())	return 1;
			if (i1.intValue()<i2.intValue())	return -1;
			return 0;
			}
		}
	}
