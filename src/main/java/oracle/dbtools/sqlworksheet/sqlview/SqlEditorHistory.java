package oracle.dbtools.sqlworksheet.sqlview;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.util.Resource;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SqlEditorHistory {
	private static SqlEditorHistory _sqlEditorHistory;
	
	public static String HISTORY_FILE_PATH = Resource.raptorUser.getAbsolutePath() + File.separator + "SqlHistory.xml";
	public static String TYPE_SQL_HISTORY = Translate.translate(Messages.getString("SqlEditorHistory.1"));
	public static String TYPE_SCRIPT_HISTORY = Translate.translate(Messages.getString("SqlEditorHistory.2"));
	public static String[] titles = {
		Translate.translate(Messages.getString("SqlEditorHistory.3")),
		Translate.translate(Messages.getString("SqlEditorHistory.4")),
		Translate.translate(Messages.getString("SqlEditorHistory.5")),
		Translate.translate(Messages.getString("SqlEditorHistory.6")),
		Translate.translate(Messages.getString("SqlEditorHistory.7"))
		};
	private static DefaultTableModel _model = new DefaultTableModel() {
		private static final long serialVersionUID = 1L;
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private static SqlHistoryPanel _gui = null;

	public synchronized static SqlEditorHistory getInstance() {
		if (_sqlEditorHistory == null) {
			_sqlEditorHistory = new SqlEditorHistory();
		}
		return _sqlEditorHistory;
	}
	
	private SqlEditorHistory() {
		readHistory();
	}
	
	public void readHistory(){
		Document _xmlDoc;
		BufferedReader _bufferedReader = null;
		File _toParseFile = null;
		if (_model.getColumnCount() == 0) {
			for (int k = 0; k < titles.length; k++) {
				_model.addColumn(titles[k]);
			}
			try {
				_toParseFile = new File(HISTORY_FILE_PATH);
				DOMParser parser = new DOMParser();
				FileInputStream fis = new FileInputStream(_toParseFile);
				_bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
				parser.setPreserveWhitespace(false);
				parser.parse(_bufferedReader);
				_xmlDoc = parser.getDocument();

				if (_xmlDoc != null) {
					// Got DOM tree of the XML
					NodeList nodeList = _xmlDoc.getFirstChild().getChildNodes();
					Object[] temp;
					for (int j = 0; j < nodeList.getLength(); j++) {
						String sql = XMLHelper.getNodeValue(nodeList.item(j), titles[0]);
						String desc = XMLHelper.getNodeValue(nodeList.item(j), titles[1]);
						String date = XMLHelper.getNodeValue(nodeList.item(j), titles[2]);
						int times;
						String type = XMLHelper.getNodeValue(nodeList.item(j), titles[4]);
						if(type == null || type.equals("")){ //$NON-NLS-1$
							type = TYPE_SQL_HISTORY;
						}
						try {
							times = Integer.parseInt(XMLHelper.getNodeValue(nodeList.item(j), titles[3]));
						} catch (NumberFormatException e) {
							times = 0;
						}
						temp = new Object[5];
						temp[0] = sql;
						temp[1] = desc;
						temp[2] = date;
						temp[3] = times;
						temp[4] = type;
						_model.addRow(temp);
						
					}
				}
			} catch (SAXException e) {
			} catch (java.io.IOException e) {
			} finally {
				try {
					if(null != _bufferedReader)
						_bufferedReader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void writeHistory(JTable table) {
		try {
			// the whole history model, whatever rows the panel's filter shows
			UIUtils.tableToXml(new JTable(_model), HISTORY_FILE_PATH, "UTF-8", true, false); //$NON-NLS-1$
		} catch (IOException e) {
			Logger logger = Logger.getLogger(UIUtils.class.getName());
			logger.log(Level.WARNING,Translate.translate(Messages.getString("SqlEditorHistory.11"))+e.getStackTrace()[0].toString(), e);
		}
	}
	
	private static boolean hasPassword(String sql) {
		return hasTokens(sql);
	}
	
	private static boolean hasTokens(String sql) {
		String tokens[] = sql.trim().split("[ \t\n\r]+"); //$NON-NLS-1$
		if (tokens[0].equalsIgnoreCase("connect")) return true; // "connect user/pw" is only two tokens
		if (tokens != null && tokens.length > 2) {
			if (((tokens[0].equalsIgnoreCase("create") 
					&& tokens[1].equalsIgnoreCase("database") 
					&& tokens[2].equalsIgnoreCase("link"))) 
					|| tokens[0].equalsIgnoreCase("connect") //$NON-NLS-1$
					|| (tokens[0].equalsIgnoreCase("alter") && tokens[1].equalsIgnoreCase("user")) //$NON-NLS-1$ //$NON-NLS-2$
					) {
				return true;
			}
			else {
				for (int i = 0; i < tokens.length;i++) {
					if (i > 1) {
						if (tokens[i-1].equalsIgnoreCase("identified") && tokens[i].equalsIgnoreCase("by")) { //$NON-NLS-1$ //$NON-NLS-2$
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public static DefaultTableModel getHistoryModel() {
		return _model;
	}
	
	public static int getHistorySize() {
		if (_model == null) {
			return 0;
		}
		return _model.getRowCount();
	}
	
	private static int isDuplicate(String sql) {
		for (int k = 0;
			k < _model.getRowCount(); k++) {
			if (sql.equals(_model.getValueAt(k,0))) {
				return k;
			}
		}
		return -1;
	}
	
	private static int sqlTimesExecuted(int index) {
		return Integer.parseInt(_model.getValueAt(index,3).toString());
	}
	
	/**
	 * Method saveSql <br>
	 * Saves the given sql string in the table model if it does not contain a password and the rules
	 * about number of rows it can hold while there are less rows than specified in raptor.historysize
	 * property it will just insert the new sql at top location, otherwise it will remove the last
	 * row in the table; <br>
	 * Do not save the sql if it contains a password, this condition is validated by the static method
	 * hasPassword to encapsulate the behavior of this rules - if it should change in time in this place
	 * should be updated. <br>
	 * Save the sql if it's a duplicate but instead of inserting a new row increment the number of times
	 * executed for the first occurrence and inserting it in the first position for this reason the
	 * duplicate row should be removed first. <br>
	 * At the end the history should be saved again in the file to preserve data. <br>
	 * 
	 * @param sql - the contents of the SQL Worksheet
	 * @param description - a description if it exists
	 */
	public synchronized void saveSql(String sql,String description,String type) {
		if (!hasPassword(sql)) {
			String time;
			int times;
			int duplicate;
			Object[] temp;
			Date date = new Date();
			time = DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,java.text.DateFormat.SHORT).format(date);
			times = 1;
			duplicate = isDuplicate(sql);
			if(type.equals(TYPE_SCRIPT_HISTORY)){
			}
			if (duplicate > -1) {
				times = sqlTimesExecuted(duplicate) + 1;
				_model.removeRow(duplicate);
				temp = new Object[] {sql, description, time, times,type};
			} else {
				temp = new Object[] {sql,description,time,times,type};
			}
			String pref = System.getProperty("raptor.historysize"); //$NON-NLS-1$
			int historyRows;
			if (pref == null) {//init to default 500 items
				historyRows = 500;
			} else {
				historyRows = Integer.parseInt(pref);
			}
			if (_model.getRowCount() >= historyRows) {
				_model.removeRow(_model.getRowCount() - 1);	
				_model.insertRow(0,temp);
			} else {
				_model.insertRow(0,temp);
			}
			_model.fireTableDataChanged();
			this.writeHistory(getHistoryPanel().getTable());
		}
	}
	
	public SqlHistoryPanel getHistoryPanel() {
		if (_gui == null) {
			_gui = new SqlHistoryPanel(_model);
		}
		return _gui;
	}
	
	public String getSqlAt(int row, boolean stripTerminator){
		return getHistoryPanel().getSqlAt(row, stripTerminator);
	}
}
