/*
 * Shapes service results into result rows so that each requested id gets one row, carrying either
 * an error message or none. writeRows turns an empty Information result into a key-not-found error
 * for some tables, and trims TeamUsers rows to the requested ids. writeBatch picks a strategy.
 * Batch mode maps error paths to row positions. BoardTeams splits at the id named in the first
 * error. update_multiple_users reads per-user failures from a JSON payload. Otherwise rows are
 * matched to the requested ids. Each strategy fills a positional vector through fillRow and hands
 * it to sendRows once.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MondayBatchResultSet extends ResultWriter
{
	@Override
	protected void writeRows() throws ServiceException
	{
		// an information query without errors returned no rows
		if(statement.getErrors() == null && rows.isEmpty() && OperationUtil.equalsIgnoreCase("Information", options.getSchema()))
		{
			String strTable = options.getTable();
			if(OperationUtil.contains(new String[] { "WorkspaceTeams", "WorkspaceUsers", "BoardTeams", "BoardUsers", "Users" }, strTable, true))
				throw ErrorFactory.create(MessageFormatter.of("Key not found.").build());
			// For TeamUsers, only the remove_team_owners mutation may come back empty without an
			// error.
			if(OperationUtil.equalsIgnoreCase("TeamUsers", options.getTable()) && OperationUtil.equalsIgnoreCase(template.get("other:mutationName"), "remove_team_owners") == false)
				throw ErrorFactory.create(MessageFormatter.of("Key not found.").build());
		}
		// keep only the team users whose id was requested
		if(MondayUtils.isBatch(options) == false && OperationUtil.equalsIgnoreCase(options.getTable(), "TeamUsers"))
		{
			ArrayList list = new ArrayList();
			// Row Ids are compared case-insensitively with the comma-separated UserId value; any
			// row whose Id is not listed is dropped.
			for(Record row : rows)
				if(OperationUtil.contains(OperationUtil.split(template.get("UserId"), ","), row.get("Id"), true))
					list.add(row);
			this.rows = list;
		}
		super.writeRows();
	}

	@Override
	protected void writeBatch() throws ServiceException
	{
		if(MondayUtils.isBatch(options))
		{
			fillFromErrors();
		}
		else
		{
			//we need to emulate missing results for ids
			if(OperationUtil.equalsIgnoreCase("Information", options.getSchema()))
			{
				if(OperationUtil.equalsIgnoreCase("BoardTeams", options.getTable()))
				{
					if(applyIdFailure())
						return;
				}
				else
				if(OperationUtil.equalsIgnoreCase("Users", options.getTable()))
				{
					String strMutation = template.get("other:mutationName");
					if(OperationUtil.equalsIgnoreCase(strMutation, "update_multiple_users"))
					{
						if(applyBatchErrors())
							return;
					}
				}
			}
			// The requested ids are the default values of the column mapped to Id, and their order
			// sets the output order.
			String strCol = columnMap.getColumn("Id");
			String[] ids = defaults.get(strCol);
			Vector resultRows = new Vector(ids.length);
			resultRows.setSize(ids.length);
			// Ids are lower-cased here and at lookup, so matching ignores case. Rows with an empty
			// Id can never be matched and are not output.
			HashMap mapRows = new HashMap();
			for(Record row : rows)
			{
				String strId = row.get("Id");
				if(OperationUtil.isEmpty(strId) == false)
					mapRows.put(strId.toLowerCase(), row);
			}

			ArrayList messages = extractMessages(statement.getErrors());
			// An id with no returned row gets the first non-empty error message, or "Key not
			// found." when there is none.
			String strDefaultError = OperationUtil.ifEmpty(messages != null && !messages.isEmpty() ? ((String)messages.get(0)) : null, MessageFormatter.text("Key not found."));
			for(int nIndex = 0; nIndex < ids.length; nIndex++)
			{
				Record row = (Record)mapRows.get(ids[nIndex].toLowerCase());
				if(row != null)
				{
					row = fillRow(row, nIndex, row.get("message"));
					resultRows.setElementAt(row, nIndex);
				}
				else
				{
					row = fillRow(Records.create(), nIndex, strDefaultError);
					resultRows.setElementAt(row, nIndex);
				}
			}
			sendRows(resultRows);
		}
	}

	/**
	 * Always produces minRows rows. A DbException path ending in _2 marks position 2 as failed.
	 * Example with minRows 3 and one error whose path ends in _1: position 0 takes rows[0],
	 * position 1 gets that error's message, and position 2 takes rows[1]. If errors exist but none
	 * carries a path, every position gets the first error's message.
	 */
	private void fillFromErrors() throws ServiceException
	{
		boolean bHasErrors = false;
		ArrayList errs = statement.getErrors();
		bHasErrors = (errs != null);
		Vector resultRows = new Vector(minRows);
		resultRows.setSize(minRows);
		
		// row indexes taken from the error paths
		ArrayList errorIndexes = new ArrayList();
		if(bHasErrors)
		{
			for(ServiceException err : ((ArrayList<ServiceException>)errs))
			{
				if(err instanceof DbException)
				{
					String strPath = ((DbException)err).getDetails().get("Path");
					if(!OperationUtil.isEmpty(strPath))
						errorIndexes.add(OperationUtil.toInt(OperationUtil.afterLast(strPath, "_"), -1));
				}
			}
		}
		
		// errors without a path make every row fail
		boolean bAllFailed = bHasErrors && errorIndexes.size() == 0;
		int nErrPos = 0, nRowPos = 0;
		for(int i = 0; i < minRows; i++)
		{
			Record row = null;
			if(bAllFailed)
				row = fillRow(Records.create(), i, ((ServiceException)errs.get(0)).getMessage());
			else
			if(bHasErrors && errorIndexes.contains(i))
			{
				// The n-th failed position takes the message of the n-th error in the list.
				String strMessage = ((ServiceException)errs.get(nErrPos++)).getMessage();
				row = fillRow(Records.create(), i, strMessage);
			}
			else
				row = fillRow(rows.get(nRowPos++), i, null);
			resultRows.setElementAt(row, i);
		}
		sendRows(resultRows);
	}

	/**
	 * Returns false, leaving the caller on the generic path, when there is no error list or the
	 * first error names no 'id'=N. Otherwise ids before N's position get rows with no message, and
	 * N and every later id get "Key not found." For ids A, B, C with N equal to B, A succeeds
	 * while B and C fail.
	 */
	private boolean applyIdFailure() throws ServiceException
	{
		ArrayList messages = extractMessages(statement.getErrors());
		if(messages == null)
			return false;
		//needs to find id value
		String strCol = columnMap.getColumn("Id");
		String[] ids = defaults.get(strCol);
		RegexPattern.Match match = new RegexPattern("'id'=(\\d+)", 0).match(OperationUtil.getMessage(statement.getErrors().get(0)));
		if(!match.isSuccess())
			return false;
		
		
		Vector resultRows = new Vector(ids.length);
		resultRows.setSize(ids.length);
		// rows before the failed id succeeded, the rest failed
		int nFirstIndex = OperationUtil.indexOf(ids, match.group(1));
		for(int i = 0; i < ids.length; i++)
		{
			if(i < nFirstIndex)
			{
				String strMessage = null;
				Record row = fillRow(Records.create(), i, strMessage);
				resultRows.setElementAt(row, i);
			}
			else
			{
				String strMessage = MessageFormatter.text("Key not found.");
				Record row = fillRow(Records.create(), i, strMessage);
				resultRows.setElementAt(row, i);
			}
		}
		sendRows(resultRows);
		return true;
	}

	/**
	 * Rows that carry a path are error entries: the path suffix gives the batch number, and the
	 * message is parsed into an id-to-message map. Ids missing from the map get a row with a null
	 * message. The method returns true whenever an error list exists, even if no row had a path.
	 */
	private boolean applyBatchErrors() throws ServiceException
	{
		ArrayList messages = extractMessages(statement.getErrors());
		if(messages == null)
			return false;
		String strCol = columnMap.getColumn("Id");
		String[] ids = defaults.get(strCol);
		HashMap mapFailed = new HashMap();
		for(Record row : rows)
		{
			String strPath = row.get("path");
			if(OperationUtil.isEmpty(strPath) == false)
				parseUpdateErrors(OperationUtil.toInt(OperationUtil.afterLast(strPath, "_"), -1), row.get("message"), ids, mapFailed);
		}
		Vector resultRows = new Vector(ids.length);
		resultRows.setSize(ids.length);
		
		for(int i = 0; i < ids.length; i++)
		{
			String strMessage = (String)mapFailed.get(ids[i]);
			Record row = fillRow(Records.create(), i, strMessage);
			resultRows.setElementAt(row, i);
		}
		sendRows(resultRows);
		return true;
	}

	/**
	 * Returns null only for a null list; otherwise it returns the non-empty messages, which may be
	 * none.
	 */
	private ArrayList<String> extractMessages(ArrayList<ServiceException> arrErrors)
	{
		if(arrErrors == null)
			return null;
		ArrayList listMessages = new ArrayList();
		for(ServiceException err : arrErrors)
		{
			String strMessage = OperationUtil.getMessage(err);
			if(OperationUtil.isEmpty(strMessage) == false)
				listMessages.add(strMessage);
		}
		return listMessages;
	}

	// reads the JSON payload embedded in the error message and maps failed ids to messages
	private void parseUpdateErrors(int nBatchIndex, String strErrorsMessage, String[] ids, HashMap<String, String> mapMessages)
	{
		// Only the text from the first '{' to the last '}' is parsed; without such a pair the map
		// is left untouched.
		int nBegin = strErrorsMessage.indexOf("{"), nEnd = strErrorsMessage.lastIndexOf("}");
		if(nBegin == -1 || nEnd == -1 || nBegin >= nEnd)
			return;
		String strErrors = strErrorsMessage.substring(nBegin, nEnd + 1);
		JsonReader jr = new JsonReader();
		jr.setLenient(true);
		jr.setInput(strErrors);
		jr.parse();
		// each batch holds 200 updates
		int nIndexInBatch = nBatchIndex * 200;
		String strPath = "/json/response/errors/";
		jr.moveTo(strPath);
		int nErrorsCount = jr.getChildCount();
		// Errors are numbered from 1, and each contributes its cleaned message.
		for(int nErrorIndex = 1; nErrorIndex <= nErrorsCount; nErrorIndex++)
		{
			String strErrorPath = strPath + "[" + nErrorIndex + "]/";
			jr.moveTo(strErrorPath + "message/");
			String strMessage = OperationUtil.clean(jr.getValue(), true);
			String strUsersPath = strErrorPath + "extensions/error_data/failed_users_by_id/";
			if(jr.hasPath(strUsersPath))
			{
				//we know indexes to provide details
				jr.moveTo(strUsersPath);
				int nUsersCount = jr.getChildCount();
				for(int nUserIndex = 1; nUserIndex <= nUsersCount; nUserIndex++)
				{
					String strUserPath = strUsersPath + "[" + nUserIndex + "]/";
					jr.moveTo(strUserPath);
					//user id as key
					mapMessages.put(jr.getName(), strMessage);
					nIndexInBatch++;
				}
			}
			else
			{
				// With no per-user list, every update in the request is charged to the ids
				// starting at nBatchIndex * 200. For batch 2 with three updates, ids[400] to
				// ids[402] get the message.
				nIndexInBatch = nBatchIndex * 200;
				jr.moveTo("/json/request/variables/updates");
				//no index errors, all updates will fail
				int nUpdatesCount = jr.getChildCount();
				for(int nUpdateIndex = 0; nUpdateIndex < nUpdatesCount; nUpdateIndex++)
				{
					mapMessages.put(ids[nIndexInBatch], strMessage);
					nIndexInBatch++;
				}
			}
		}
	}
}
