package mellerix;

import java.io.PrintWriter;

/**
 * Wrapper class for the automated TVI generator
 * Delegation of the TVI generation tasks to the parser
 */
public class TVIGenerator {
	PrintWriter writer;
	Object root;

	public TVIGenerator(PrintWriter writer, Object root) {
		this.writer = writer;
		this.root = root;
	}

	/**
	 * The steps run in this order: collect components from the root, parse the roots, traverse the
	 * paths, then print.
	 */
	public void generate() {
		TVIParser parser = new TVIParser();
		parser.processComponent(root, "");
		parser.parseRoots();
		parser.traversePaths();
		parser.print(writer);
	}
	
}
