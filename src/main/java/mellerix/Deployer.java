/*
 * Builds a deployment graph for a system composite node by linking chosen root nodes of each
 * composition dimension to one process node in the deployment dimension's graph. findRoots scans
 * the direct children of the system node, and one level into owned composites, picking roots by
 * bean type, name and parent dimension. deployToSingleProcess creates the process composite and
 * its inner node, then calls findRoots once per dimension. processComponent walks coupler children
 * recursively, using two instance vectors as visited sets that persist across calls on the same
 * Deployer.
 */
package mellerix;

import diva.graph.GraphController;
import diva.graph.GraphPane;
import diva.graph.basic.BasicCompositeNode;
import diva.graph.basic.BasicGraphModel;
import diva.graph.basic.BasicNode;
import diva.graph.modular.Node;

import java.beans.beancontext.BeanContext;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import timeweaver.dimensions.CompositionDimension;
import timeweaver.dimensions.DeploymentDimension;

public class Deployer {
  /**
   * Application agents already reached through a Port; each agent is stored once.
   */
  Vector appAgents = new Vector();
  /**
   * Every object processComponent has seen; it is never cleared, so reusing a Deployer skips
   * elements visited in earlier calls, and it also ends cycles among couplers.
   */
  Vector processedElement = new Vector();
  /**
   * Cache for the DeploymentDimension class, filled through loadClass on the first
   * deployToSingleProcess call.
   */
  static Class deploymentDimensionClass;

  private Vector findRoots(BasicCompositeNode cNode, CompositionDimension
                           dim)
  {
    Vector roots = new Vector();
    BasicCompositeNode comp;
    Node node;
    Object o;
    boolean otherParentFound;
    Node tempNode;

    System.out.println("SAVE: Dimension(" + dim + ")");
    // Children that dim does not own are skipped without being logged.
    int size = cNode.getNodeCount();
    for(int i = 0; i < size; i++) {
      node = cNode.getNode(i);
      if(dim.owns(node)) {
        if(node instanceof BasicCompositeNode) {
          System.out.println("   found BasicComposite: " + node.toString());
          comp = (BasicCompositeNode) node;
          int s2 = comp.getNodeCount();
          for(int j = 0; j < s2; j++) {
            tempNode = comp.getNode(j);
            if(tempNode instanceof BasicNode) {
              Object bean = ((BasicNode)tempNode).getBean();
              if(bean instanceof FunctionalEncapsulator) {
                FunctionalEncapsulator fEnc = (FunctionalEncapsulator)bean;
                String nm = fEnc.getName();
                // Inside an owned composite, a functional encapsulator becomes a root when its
                // name contains any of these four case-sensitive substrings: a name such as
                // "gain2" matches, while "Gain" or "sum" does not. The inner node is added, not
                // the composite.
                if((nm.indexOf("discrete") != -1) ||
                   (nm.indexOf("init") != -1) ||
                   (nm.indexOf("gain") != -1) ||
                   (nm.indexOf("term") != -1))
                  {
                  roots.add(tempNode);
                }
              }
              else if(bean instanceof CouplerComponent) {
                CouplerComponent cc = (CouplerComponent) bean;
                if(cc.numParents() > 0) {
                  Vector parents = cc.getParents();
                  otherParentFound = false;
                  for(int k = 0; k < parents.size(); k++) {
                    CouplerComponent toProg = (CouplerComponent)parents
                        .elementAt(k);
                    BasicNode  pnode = (BasicNode)toProg.getWrapper();
                    if(pnode.getCompositionDimension().getClass().equals(dim
                        .getClass())) {
                      otherParentFound = true;
                      break;
                    }
                  }
                }
              }
            }
          }
        }

        else if(node instanceof BasicNode) {
          // For a plain node the node itself is added, not the bean, so the caller can cast each
          // root to BasicNode.
          o = ((BasicNode)node).getBean();
          // Plain nodes whose bean is not a CouplerComponent are never roots.
          if (o instanceof CouplerComponent) {
            // A coupler with parents is a root only if no parent's wrapper node has a composition
            // dimension of the same class as dim; a coupler with no parents is always a root.
            if(((CouplerComponent)o).numParents() > 0) {
              Vector parents = ((CouplerComponent)o).getParents();
              otherParentFound = false;
              for(int k = 0; k < parents.size(); k++) {
                CouplerComponent toProg = (CouplerComponent)parents
                    .elementAt(k);
                BasicNode  pnode = (BasicNode)toProg.getWrapper();
                if(pnode.getCompositionDimension().getClass().equals(dim
                    .getClass())) {
                  otherParentFound = true;
                  break;
                }
              }
              if(!otherParentFound) {
                roots.add(node);
              }
            }
          else {
            roots.add(node);
          }
        }
      }
      else {
        // Reached for owned children that are neither composite nor basic nodes; they are logged
        // and not made roots.
        System.out.println("  ???? : " + node.toString());
      }
    }
  }
  return roots;
}

/**
 *@param node CompositeNode at highest level (system node)
 *@param dims Hashtable -> All compositional dimensions of this node
 */
public void deployToSingleProcess(BasicCompositeNode node, Hashtable dims)
{
  // Dimensions are keyed by their Class, so the deployment dimension is looked up with the cached
  // class; if dims lacks that key, deployment is null and the next line throws a
  // NullPointerException.
  DeploymentDimension deployment = (DeploymentDimension)dims.get(
      (deploymentDimensionClass==null ?
       deploymentDimensionClass =
       loadClass("timeweaver.dimensions.DeploymentDimension") :
       deploymentDimensionClass));
  GraphController graphCon = deployment.getGraphController();
  BasicGraphModel model = (BasicGraphModel) graphCon.getGraphModel();
  GraphPane pane = graphCon.getGraphPane();
  // One process composite is created per call at (10, 10), with a single inner node sharing its
  // bean; that inner node is the target of every edge added below.
  BasicCompositeNode aNode = (BasicCompositeNode)model.createComposite
      (deployment, "mellerix.Process", pane);
  graphCon.addNode(aNode, 10, 10);
  BasicNode aNode2 = (BasicNode) model.createNode(deployment, aNode
      .getBean(), pane);
  graphCon.addNode(aNode2, aNode);
  CompositionDimension dim;
  Vector roots;
  // Every value in dims, the deployment dimension included, must be a CompositionDimension. Each
  // root is a BasicNode, so the cast holds; two dimensions yielding 3 and 2 roots give five edges
  // ending at aNode2.
  for(Enumeration e = dims.elements(); e.hasMoreElements(); ) {
    dim = (CompositionDimension)e.nextElement();
    roots = findRoots(node, dim);
    for(int i = 0; i < roots.size(); i++) {
      BasicNode root = (BasicNode)roots.elementAt(i);
      graphCon.addEdge(model.createEdge(null), root, aNode2);
    }
  }
}


/**
 *@param cc component to process
 *@param indent String for indentation
 */
public void processComponent(Object cc, String indent,
                             CompositionDimension dim)
{
  if(cc == null) {
    return;
  }
  // The element is marked before any recursion, so a coupler reachable again through its own
  // children is handled once and the walk ends.
  if(processedElement.contains(cc)) {
    return;
  }
  processedElement.add(cc);


  // For a port only its application agent is recorded; nothing below the port is walked.
  if(cc instanceof Port)
  {
    Port port = (Port)cc;
    ApplicationAgent agent = port.getApplicationAgent();
    if(appAgents.contains(agent)) {
      return;
    }
    appAgents.add(agent);
  }
  else if(cc instanceof CouplerComponent) {
    // A CouplerComponent is walked as a BeanContext, so the cast throws ClassCastException for a
    // coupler that is not one; elements of any other kind are only marked visited.
    BeanContext bc = (BeanContext)cc;
    for(Iterator i = bc.iterator(); i.hasNext(); ) {
      Object child = i.next();
      processComponent(child, "\t", dim);
    }
    return;
  }

}

/**
 * Loads the named class, rethrowing a missing class as an error.
 */
static Class loadClass( String className )
{
  // Because the error is unchecked, the lazy lookup in deployToSingleProcess needs no try block.
  try
  {
    return( Class.forName(className) );
  }
  catch (ClassNotFoundException ex)
  {
    throw new NoClassDefFoundError(ex.getMessage());
  }
}


}
