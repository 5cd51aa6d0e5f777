/*
 * Builds and serves a tree of execution-plan rows for a tree table: reload reads a cached cursor's
 * plan with its last-run statistics from v$sql_plan, while explainPlan followed by displayPlan
 * reads rows written to plan_table. Both paths hand a prepared query to getPlanAndStats. It turns
 * each row into an AutotraceTreeNode, links it under its parent by id, makes the id 0 row the
 * root, and hangs predicate, projection and other_xml subtrees beneath it as the owning pane
 * allows. After loading, a tree-structure event is fired on the Swing event thread. Column names
 * come from the pane's displayed-column list, and each cell is looked up on its node by that name.
 */
package oracle.dbtools.sqlworksheet.autotrace;

import java.awt.Color;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.ide.Ide;
import oracle.ide.controls.AbstractTreeTableModel;
import oracle.ide.controls.TreeTableModel;
import oracle.javatools.dialogs.MessageDialog;

public class AutotraceTreeModel extends AbstractTreeTableModel {
  /**
   * Owning pane; supplies the display switches, the displayed column list and the table whose
   * structure is refreshed after a load.
   */
  private AutotracePane src = null;

  public AutotraceTreeModel(AutotracePane src) {
    // Placeholder root shown before any plan is loaded.
    super(new AutotraceTreeNode("..."));
    this.src = src;
  }

  public void setConnection(Connection conn) {
    _conn = conn;
  }

  public Connection getConnection() {
    return _conn;
  }

  public void setStatement(String str) {
    str = str.trim();
    // Drops one trailing semicolon unless the text ends in END;, so a PL/SQL block keeps its
    // terminator: "select 1 from dual;" becomes "select 1 from dual", while "begin null; end;" is
    // kept as is.
    if (str.endsWith(";") && !str.toUpperCase().endsWith("END;")) {
      str = str.substring(0, str.lastIndexOf(";"));
    }
    _strStmt = str;
  }

  /**
   * Swaps in an empty root with id 0 and tells listeners the whole tree changed; the event is
   * fired directly when already on the event thread, otherwise it is queued to it.
   */
  public void reset() {
    AutotraceTreeNode root = new AutotraceTreeNode();
    root.id = "0";
    root.operation = "...";
    this.root = root;
    Runnable runit = new Runnable() {
      public void run() {
        fireTreeStructureChanged(AutotraceTreeModel.this, new TreeNode[] { (TreeNode)AutotraceTreeModel.this.root }, null, null);
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      runit.run();
    } else {
      SwingUtilities.invokeLater(runit);
    }

  }

  /**
   * Loads the plan of one cached cursor, picked by hash value and child number, through the given
   * connection rather than the stored one. The statistics view is outer-joined on hash value,
   * child number and operation id, so plan lines without statistics still appear with null
   * statistic columns. An SQL error is shown in a dialog, and the change event is fired whether or
   * not loading succeeded.
   */
  public void reload(String hashValue, String childNumber, Connection conn) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    try (PreparedStatement pstmt = conn.prepareStatement("select s.last_elapsed_time \n" + "   , s.last_output_rows \n" + "   , s.last_cr_buffer_gets \n" + "   , s.last_starts \n"
          + "   , p.* \n" + "from v$sql_plan p, v$sql_plan_statistics s \n" + "where p.hash_value = ? and p.child_number = ? \n"
          + "and p.hash_value = s.hash_value(+)  \n" + "and p.child_number = s.child_number(+)" + "and p.id = s.operation_id(+)" + "order by p.id")) {
      pstmt.setString(1, hashValue);
      pstmt.setString(2, childNumber);
      getPlanAndStats(map, pstmt);
    } catch (SQLException exc) {
      java.awt.Frame mainFrame = Ide.getMainWindow();
      MessageDialog.error(mainFrame, exc.getMessage(), Messages.getString("AutotraceTreeModel.0"), null);
    }
    Runnable runit = new Runnable() {
      public void run() {
        fireTreeStructureChanged(AutotraceTreeModel.this, new TreeNode[] { (TreeNode)root }, null, null);
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      runit.run();
    } else {
      SwingUtilities.invokeLater(runit);
    }
  }

  /**
   * Runs EXPLAIN PLAN for the given text under the given statement id, doubling single quotes in
   * the id so it stays one literal; String.valueOf turns a null id into the text null. The rows
   * land in plan_table for displayPlan to read with the same id.
   */
  public void explainPlan(String sql, String stmtId) {
    try (Statement stmt = _conn.createStatement()) {
      stmt.execute("explain plan SET STATEMENT_ID = '" + String.valueOf(stmtId).replace("'", "''") + "' for " + sql);
    } catch (SQLException exc) {
      java.awt.Frame mainFrame = Ide.getMainWindow();
      MessageDialog.error(mainFrame, exc.getMessage(), Messages.getString("AutotraceTreeModel.1"), null);
    }
  }

  /**
   * Reads the rows EXPLAIN PLAN stored under stmtId. The statistic columns are selected as the
   * literal N/A under the same names the reload query uses, so getPlanAndStats can read both
   * result shapes by column name.
   */
  public void displayPlan(String sql, String stmtId) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    try (PreparedStatement pstmt = _conn.prepareStatement("select 'N/A' last_elapsed_time \n" + "   , 'N/A' last_output_rows \n" + "   , 'N/A' last_cr_buffer_gets \n"
          + "   , 'N/A' last_starts \n" + "   , p.* \n" + "from plan_table p \n" + "where p.statement_id = ? \n" + "order by p.id")) {
      pstmt.setString(1, stmtId);
      getPlanAndStats(map, pstmt);

    } catch (SQLException exc) {
      java.awt.Frame mainFrame = Ide.getMainWindow();
      MessageDialog.error(mainFrame, exc.getMessage(), Messages.getString("AutotraceTreeModel.2"), null);
    }
    Runnable runit = new Runnable() {
      public void run() {
        fireTreeStructureChanged(AutotraceTreeModel.this, new TreeNode[] { (TreeNode)root }, null, null);
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      runit.run();
    } else {
      SwingUtilities.invokeLater(runit);
    }
  }

  /**
   * Whether the latest load found any partition start or stop value; compared before and after
   * each load to decide whether the table's columns must be rebuilt.
   */
  boolean showPartitionColumns = false;

  /**
   * Builds the tree from the result set; map is keyed by id text and holds every plan node read so
   * far. Looking up a parent by parent_id expects that parent's row to have come earlier, which
   * the callers' order by id is relied on to give.
   */
  private void getPlanAndStats(Map<String, Object> map, PreparedStatement pstmt) throws SQLException {
    ResultSet rs = pstmt.executeQuery();
    // The previous flag is saved and the flag cleared, so after the loop it reflects only this
    // load.
    boolean showPart = showPartitionColumns;
    showPartitionColumns = false;
    while (rs.next()) {
      AutotraceTreeNode leaf = new AutotraceTreeNode();
      leaf.id = rs.getString("id");
      String parentId = rs.getString("parent_id");
      leaf.operation = rs.getString("operation");
      leaf.objectName = rs.getString("object_name");
      leaf.options = rs.getString("options");
      leaf.cardinality = rs.getString("cardinality");
      leaf.cost = rs.getString("cost");
      leaf.rows = rs.getString("last_output_rows");
      leaf.gets = rs.getString("last_cr_buffer_gets");
      leaf.time = rs.getString("last_elapsed_time");
      leaf.starts = rs.getString("last_starts");
      leaf.partitionStart = rs.getString("PARTITION_START");
      leaf.partitionStop = rs.getString("PARTITION_STOP");
      if (leaf.partitionStart != null || leaf.partitionStop != null) {
        showPartitionColumns = true;
      }

      // append options
      DBConfig config = DBConfig.getInstance();
      // When the options setting for the current mode (explain plan or autotrace) is off, the
      // options text is folded into the operation label, e.g. TABLE ACCESS with FULL becomes TABLE
      // ACCESS FULL.
      if (src.isExplainPlan && !config.getBoolean("EXPL_OPTIONS") || (!src.isExplainPlan && !config.getBoolean("AUTO_OPTIONS"))) {
        if (leaf.options != null) {
          leaf.operation = leaf.operation + " " + leaf.options;
        }
      }

      String projectionText = null, otherXml = null;
      try {
        // optional columns; whatever was read before a failure is kept
        leaf.accessPredicates = rs.getString("access_predicates");
        leaf.filterPredicates = rs.getString("filter_predicates");
        projectionText = rs.getString("projection");
        leaf.qBlockName = rs.getString("qblock_name");
        Clob clob = rs.getClob("other_xml");
        if (clob != null) {
          otherXml = clob.getSubString(1, (int)clob.length());
        }
      } catch (SQLException e) {
      }

      map.put(leaf.id, leaf);
      if ("0".equals(leaf.id)) {
        this.root = leaf;
      } else {
        AutotraceTreeNode parent = (AutotraceTreeNode)map.get(parentId);
        parent.add(leaf);
        leaf.parent = parent;
      }
      // Each predicate header keeps the unquoted text for its tooltip and gets its AND/OR
      // breakdown as children from predicates().
      if (leaf.accessPredicates != null && src.showPredicates()) {
        AutotraceTreeNode predicates = new AutotraceTreeNode();
        predicates.operation = SQLWorksheetArb.getString(SQLWorksheetArb.ACCESS_PREDICATES);
        predicates.color = new Color(0xAA);
        predicates.isSpanned = true;
        predicates.predicates = leaf.accessPredicates.replaceAll("\"", "");
        leaf.add(predicates);
        predicates(predicates, leaf.accessPredicates.replaceAll("\"", ""));
      }
      if (leaf.filterPredicates != null && src.showPredicates()) {
        AutotraceTreeNode predicates = new AutotraceTreeNode();
        predicates.operation = SQLWorksheetArb.getString(SQLWorksheetArb.FILTER_PREDICATES);
        predicates.color = new Color(0xAA);
        predicates.isSpanned = true;
        predicates.predicates = leaf.filterPredicates.replaceAll("\"", "");

        leaf.add(predicates);
        predicates(predicates, leaf.filterPredicates.replaceAll("\"", ""));
      }
      // The projection header's children come from projection(), one per listed item.
      if (projectionText != null && src.showProjection()) {
        AutotraceTreeNode projection = new AutotraceTreeNode();
        projection.operation = SQLWorksheetArb.getString(SQLWorksheetArb.PROJECTON);
        projection.color = new Color(0x5511);
        projection.isSpanned = true;
        leaf.add(projection);
        projection(projection, projectionText.replaceAll("\"", ""));
      }
      // other_xml is unquoted and parsed into a tag tree directly under the plan node.
      if (otherXml != null && src.showOtherXML()) {
        parseXML(leaf, otherXml.replaceAll("\"", ""));
      }

    }
    rs.close();
    // A table structure change is fired only when partition-column visibility flipped, so the
    // column set is rebuilt just when needed.
    if(showPart != showPartitionColumns) {
        ((AbstractTableModel)src.tbl.getModel()).fireTableStructureChanged();
    }
  }

  public String getStatement() {
    return _strStmt;
  }

  protected Connection _conn = null;
  protected String _strStmt = null;

  @Override
  public int getChildCount(Object node) {
    return ((DefaultMutableTreeNode)node).getChildCount();
  }

  public Object getChild(Object parent, int index) {
    return ((DefaultMutableTreeNode)parent).getChildAt(index);
  }

  /**
   * Column count follows the pane's current list, so it can change between loads.
   */
  public int getColumnCount() {
    return src.displayedColumns().size();
  }

  public String getColumnName(int column) {
    // Returns "??" for a null entry and "?" for an index past the list instead of throwing.
    try {
      String name = src.displayedColumns().get(column);
      if (name == null) {
        return "??";
      }
      return name;
    } catch (IndexOutOfBoundsException e) {
      return "?";
    }
  }

  public Class getColumnClass(int column) {
    // Column 0 reports TreeTableModel so the tree-table draws the tree in that column.
    return column == 0 ? TreeTableModel.class : String.class;
  }

  @Override
  public Object getValueAt(Object node, int column) {
    // Values are found by column name, so a name the node does not know shows as ???.
    String colname = getColumnName(column);
    AutotraceTreeNode atnode = (AutotraceTreeNode)node;
    return atnode.getValue(colname);
  }

  // lowest parenthesis depth reached; negative if a ')' closes a '(' outside the string
  private static int minLevel(String str) {
    int level = 0, min = 0;
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == '(') {
        level++;
      } else if (str.charAt(i) == ')') {
        level--;
      }
      if (level < min) {
        min = level;
      }
    }

    return min;
  }

  /**
   * Splits a predicate string into an AND/OR tree under parent. Outer parentheses are stripped
   * only when they enclose the whole string: for "(A) AND (B)" the inside "A) AND (B" dips to -1
   * and is kept whole. A top-level OR outranks AND: in "A AND B OR C", the OR discards the AND
   * parts and restarts at 0, giving an OR node over "A AND B" and "C", and the first part later
   * splits into an AND node. Text with no top-level connective becomes one leaf.
   */
  public static void predicates(AutotraceTreeNode parent, String str) {
    str = str.trim();
    if (str.startsWith("(") && str.endsWith(")")) {
      String inside = str.substring(1, str.length() - 1);
      if (minLevel(inside) >= 0) {
        predicates(parent, inside);
        return;
      }
    }
    // Delimiters come back as tokens, so pos is the offset just after each token and connectives
    // match only as whole words; in "A AND B" the AND ends at pos 5, so the first part is
    // substring(0, 2), "A ", and start moves to 5.
    StringTokenizer st = new StringTokenizer(str, "() ", true);
    List<String> group = new ArrayList<String>();
    int count = 0, start = 0;
    boolean isOr = false;
    int pos = 0;
    while (st.hasMoreTokens()) {
      String tok = st.nextToken();
      pos += tok.length();
      if (" ".equals(tok)) {
        continue;
      } else if ("(".equals(tok)) {
        count++;
      } else if (")".equals(tok)) {
        count--;
      } else if (count == 0 && !isOr && "and".equalsIgnoreCase(tok)) {
        group.add(str.substring(start, pos - "and".length()));
        start = pos;
      } else if (count == 0 && "or".equalsIgnoreCase(tok)) {
        if (!isOr) {
          group = new ArrayList<String>();
          start = 0;
        }
        isOr = true;
        group.add(str.substring(start, pos - "or".length()));
        start = pos;
      }
    }
    if (group.size() > 0) {
      // The text after the last connective is the final part; every part is trimmed when recursed
      // on.
      group.add(str.substring(start));
      AutotraceTreeNode node = new AutotraceTreeNode();
      node.color = new Color(0xCC);
      node.operation = isOr ? "OR" : "AND";
      parent.add(node);
      node.isSpanned = true;
      parent.isSpanned = true;
      for (int i = 0; i < group.size(); i++) {
        predicates(node, group.get(i));
      }
    } else {
      AutotraceTreeNode node = new AutotraceTreeNode();
      node.color = new Color(0xEE);
      node.operation = str;
      parent.add(node);
      node.isSpanned = true;
      parent.isSpanned = true;

    }
  }

  /**
   * Turns text such as O.ID[NUMBER,22], O.NAME[VARCHAR2,30] into one child per item. An item ends
   * at "], "; idx is moved past the ']' so pref is O.ID[NUMBER,22], which splits at '[' and the
   * first comma after it into O.ID, NUMBER and 22, length()-1 dropping the bracket. An item with
   * no comma after '[' gets one argument. Recursion resumes two characters past idx to skip ", ",
   * and an item without '[' ends the walk.
   */
  public static void projection(AutotraceTreeNode parent, String str) {
    int idx = str.indexOf("], ");
    if (idx < 0) {
      idx = str.length();
    } else {
      idx++;
    }
    String pref = str.substring(0, idx);
    int ob = pref.indexOf('[');
    if (ob < 0) {
      return;
    }
    int co = pref.indexOf(',', ob);
    if (co < 0) {
      String funcname = pref.substring(0, ob);
      String arg = pref.substring(ob + 1, pref.length() - 1);
      AutotraceTreeNode node = new AutotraceTreeNode();
      node.color = new Color(0x6655);
      node.isSpanned = true;
      node.operation = funcname + "[" + arg + "]";
      parent.add(node);
    } else {
      String funcname = pref.substring(0, ob);
      String arg1 = pref.substring(ob + 1, co);
      String arg2 = pref.substring(co + 1, pref.length() - 1);
      AutotraceTreeNode node = new AutotraceTreeNode();
      node.color = new Color(0x556600);
      node.operation = funcname + "[" + arg1 + "," + arg2 + "]";
      node.isSpanned = true;
      parent.add(node);
    }
    if (idx < str.length()) {
      projection(parent, str.substring(idx + 2));
    }
  }

  /**
   * Builds a node tree from XML-like text, tokenising on '<', '>' and spaces; text not starting
   * with '<' becomes one leaf. For a tag, op gathers the name and attribute tokens up to its '>',
   * then content gathers every later token, nested tags included, until the matching close: "<a
   * k=1>x</a>" gives node "a k=1" whose content "x</a" is cut at the last "</" and parsed again
   * into leaf x. A tag name starting with '!' becomes a leaf with the CDATA markers removed.
   */
  public static void parseXML(AutotraceTreeNode parent, String str) {
    str = str.trim();
    if (!str.startsWith("<")) {
      AutotraceTreeNode node = new AutotraceTreeNode();
      node.color = new Color(0x886600);
      node.operation = str;
      node.isSpanned = true;
      parent.add(node);
      return;
    }
    StringTokenizer st = new StringTokenizer(str, "<> ", true);
    boolean intag = false;
    String tagname = null;
    String op = null;
    String content = null;
    while (st.hasMoreTokens()) {
      String tok = st.nextToken();
      // Content is appended before the token is examined, so it already ends with the closing-tag
      // token when the match below fires.
      if (content != null) {
        content += tok;
      }
      if ("<".equals(tok)) {
        intag = true;
      } else if (">".equals(tok)) {
        intag = false;
        if (tagname != null && content == null) {
          content = "";
        }
      } else if (intag) {
        if (tagname == null) {
          tagname = tok;
          op = tok;
          if (tagname.startsWith("!")) {
            // <![CDATA[ TABLE ACCESS [FULL] of 'OBJ$']]>
            AutotraceTreeNode node = new AutotraceTreeNode();
            node.color = new Color(0x886600);
            node.operation = op.replace("![CDATA[", "").replace("]]", "");
            node.isSpanned = true;
            parent.add(node);
            // Clearing tagname, op and content lets the next tag start fresh.
            tagname = op = content = null;
          }
        } else if (tok.startsWith("/") && tok.substring(1).equals(tagname)) {
          AutotraceTreeNode node = new AutotraceTreeNode();
          node.color = new Color(0x668800);
          node.operation = op;
          node.isSpanned = true;
          parent.add(node);
          parseXML(node, content.substring(0, content.lastIndexOf("</")));
          tagname = op = content = null;
        } else {
          // <a b=1>
          if (content == null) {
            op += tok;
          }
        }
      }
    }
  }

  /**
   * Prints the tree to standard output, each node on a new line indented three spaces per level.
   */
  public static void printPredicates(AutotraceTreeNode node, int level) {
    System.out.println();
    for (int i = 0; i < level; i++) {
      System.out.print("   ");
    }
    System.out.print(node.operation);
    for (int i = 0; i < node.getChildCount(); i++) {
      printPredicates((AutotraceTreeNode)node.getChildAt(i), level + 1);
    }
  }

  /**
   * Runs predicates on a sample filter string and prints the resulting tree.
   */
  public static void main(String[] args) {
    String str =
        "(( (\"O\".\"TYPE#\"=1 AND =1)) AND (INTERNAL_FUNCTION(\"O\".\"OWNER#\") OR (\"O\".\"TYPE#\"<>11 " + "AND \"O\".\"TYPE#\"<>14 AND  IS NOT NULL) OR (INTERNAL_FUNCTION(\"O\".\"TYPE#\") " +
        "AND  IS NOT NULL)           ))";

    AutotraceTreeNode node = new AutotraceTreeNode();
    predicates(node, str);
    printPredicates(node, 0);
  }

}
