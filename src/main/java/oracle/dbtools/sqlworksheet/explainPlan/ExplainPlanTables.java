package oracle.dbtools.sqlworksheet.explainPlan;

/**
 * Class to maintain create table statements for EXPLAIN_PLAN. Can be used for standard
 * PLAN_TABLE object or other statements. Can be expanded to use a table name.
 */
class ExplainPlanTables
{

	@SuppressWarnings("nls")
	private static final String PLAN_TABLE_DDL_LEGACY =
		"CREATE TABLE PLAN_TABLE ( STATEMENT_ID VARCHAR2(30) NULL, TIMESTAMP DATE NULL, REMARKS VARCHAR2(80) NULL, OPERATION VARCHAR2(30) NULL, OPTIONS VARCHAR2(30) NULL, OBJECT_NODE VARCHAR2(128) NULL, OBJECT_OWNER VARCHAR2(30) NULL, OBJECT_NAME VARCHAR2(30) NULL, OBJECT_INSTANCE NUMBER NULL, OBJECT_TYPE VARCHAR2(30) NULL, OPTIMIZER VARCHAR2(255) NULL, SEARCH_COLUMNS NUMBER NULL, ID NUMBER NULL, PARENT_ID NUMBER NULL, POSITION NUMBER NULL, COST NUMBER NULL, CARDINALITY NUMBER NULL, BYTES NUMBER NULL, OTHER_TAG VARCHAR2(255) NULL, PARTITION_START VARCHAR2(255) NULL, PARTITION_STOP VARCHAR2(255) NULL, PARTITION_ID NUMBER NULL, OTHER LONG NULL, DISTRIBUTION VARCHAR2(30) NULL )"; //$NON-NLS-1$

	@SuppressWarnings("nls")
	private static final String PLAN_TABLE_DDL_10_2 =
		        "  create table PLAN_TABLE (" + //
		        "        statement_id       varchar2(30)," + //
		        "        plan_id            number," + //
		        "        timestamp          date," + //
		        "        remarks            varchar2(4000)," + //
		        "        operation          varchar2(30)," + //
		        "        options            varchar2(255)," + //
		        "        object_node        varchar2(128)," + //
		        "        object_owner       varchar2(30)," + //
		        "        object_name        varchar2(30)," + //
		        "        object_alias       varchar2(65)," + //
		        "        object_instance    numeric," + //
		        "        object_type        varchar2(30)," + //
		        "        optimizer          varchar2(255)," + //
		        "        search_columns     number," + //
		        "        id                 number," + //
		        "        parent_id          number," + //
		        "        depth              number," + //
		        "        position           number," + //
		        "        cost               number," + //
		        "        cardinality        number," + //
		        "        bytes              number," + //
		        "        other_tag          varchar2(255)," + //
		        "        partition_start    varchar2(255)," + //
		        "        partition_stop     varchar2(255)," + //
		        "        partition_id       number," + //
		        "        other              long," + //
		        "        distribution       varchar2(30)," + //
		        "        cpu_cost           number," + //
		        "        io_cost            number," + //
		        "        temp_space         number," + //
		        "        access_predicates  varchar2(4000)," + //
		        "        filter_predicates  varchar2(4000)," + //
		        "        projection         varchar2(4000)," + //
		        "        time               number," + //
		        "        qblock_name        varchar2(30)," + //
		               "   other_xml          clob " + //
		    ") "; //$NON-NLS-1$

	
	
	/**
	 * Get the best EXPLAIN_PLAN create table statement based on db version. If PLAN_TABLE is created by the user then don't use this method and do not recreate. Use the create statement from the originating entity.
	 * @param version database version, parsed as a decimal number
	 * @return create table statement.
	 */
	public static String getBestCreateTableStatement(String version) {
		if (Double.parseDouble(version)>=10.2d) {
			return PLAN_TABLE_DDL_10_2;
		} else {
			return PLAN_TABLE_DDL_LEGACY;
		}
	}


}
