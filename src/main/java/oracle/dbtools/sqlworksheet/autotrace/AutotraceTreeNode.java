/*
 * Holds one row of an execution plan, or one label node hung beneath it, for the autotrace tree
 * table. getPlanAndStats fills the plan fields, getValue maps a column name to the field shown,
 * and tooltip picks the hover text. Label nodes built for predicates, projection and XML set only
 * operation, color, isSpanned and, on predicate headers, predicates.
 */
package oracle.dbtools.sqlworksheet.autotrace;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

class AutotraceTreeNode extends DefaultMutableTreeNode {
  String id = null;
  /**
   * Hides the inherited parent field; getPlanAndStats sets this one alongside add(), which sets
   * the inherited one.
   */
  AutotraceTreeNode parent = null;
  String operation = null;
  String objectName = null;
  String qBlockName = null;
  String options = null;
  String cardinality = null;
  String cost = null;
  String rows = null;
  String gets = null;
  String starts = null;
  String time = null;
  String accessPredicates = null;
  String filterPredicates = null;
  String partitionStart = null;
  String partitionStop = null;
  Color color = new Color(0);
  boolean isSpanned = false;
  /**
   * Unquoted full predicate text, set on predicate header nodes and returned as their tooltip.
   */
  String predicates = null;

  public AutotraceTreeNode(String operation) {
    this.operation = operation;
  }
  public AutotraceTreeNode() {
  }
  public String tooltip() {
    if (qBlockName != null) {
      return operation + " @" + qBlockName;
    }else {
      if(operation.endsWith("Predicates")) {
        return predicates;
      }
      else {
        return operation;      
      }
    }
  }

  @Override
  public String toString() {
    return operation;
  }

  /**
   * Names match the plan columns the model reads; any other name yields "???".
   */
  public String getValue(String fieldName) {
    if ("OPERATION".equals(fieldName))
      return operation;
    if ("OBJECT_NAME".equals(fieldName))
      return objectName;
    if ("OPTIONS".equals(fieldName))
      return options;
    if ("CARDINALITY".equals(fieldName))
      return cardinality;
    if ("COST".equals(fieldName))
      return cost;
    if ("LAST_OUTPUT_ROWS".equals(fieldName))
      return rows;
    if ("LAST_CR_BUFFER_GETS".equals(fieldName))
      return gets;
    if ("LAST_ELAPSED_TIME".equals(fieldName))
      return time;
    if ("LAST_STARTS".equals(fieldName))
      return starts;
    if ("PARTITION_START".equals(fieldName))
      return partitionStart;
    if ("PARTITION_STOP".equals(fieldName))
      return partitionStop;
    if ("ACCESS_PREDICATES".equals(fieldName))
      return accessPredicates;
    if ("FILTER_PREDICATES".equals(fieldName))
        return filterPredicates;
    return "???";
  }
}
