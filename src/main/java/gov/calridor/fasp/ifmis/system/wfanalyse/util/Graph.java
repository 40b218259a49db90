/*
 * Builds an adjacency-matrix graph of workflow steps and then annotates its vertices with audit
 * details. Step descriptions become vertices: the start step goes first, the end step last and the
 * others in between. Actions become edges, each recorded in stepRelation. The constructor then
 * walks the execution contexts, picks which statuses are shown, and copies caller, opinion, action
 * name, dates and status onto the matching vertices. It also sets start from a type-2 action.
 */
package gov.calridor.fasp.ifmis.system.wfanalyse.util;

import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <br>
 * <b>功能： 图形生成</b><br>
 */
public class Graph {

	/**
	 * Index 0 holds the start step and the last index the end step; the others fill 1, 2, ... in
	 * list order.
	 */
	private Vertex[] vertexList; // 节点列表

	/**
	 * adjMat[a][b] is 1 when an action leads from vertex a to vertex b.
	 */
	private int[][] adjMat; // 邻接矩阵，二维数组用来表示边

	/**
	 * Holds the next free middle slot; it starts at 1 because slot 0 is kept for the start step.
	 */
	private int nVerts; // 节点个数

	private int vertexCount = 0; // 节点个数

	// step type
	private static final String TYPE_START = "3"; // 开始节点

	private static final String TYPE_END = "4"; // 结束节点

	/**
	 * Maps a step's stepdescid, as a boxed Integer, to its vertex index; it is filled by addVertex
	 * and used to place edges and audit data.
	 */
	private Map map = new HashMap(); // 每个stepdesc所对应的i或j的值

	/**
	 * Keys are "a#b" built from vertex indexes, e.g. "0#2", and each value is that edge's
	 * ActionDescDTO. A second action between the same pair replaces the first.
	 */
	private Map stepRelation = new HashMap(); // 每两节点之间的关系

	/**
	 * Left at 0 unless a type-2 action is found; the last such context entry wins.
	 */
	private int start; 				// 开始的节点

	/**
	 * These fields serve as the constructor's zeroing-loop counters.
	 */
	int i =0,j=0;
	String statusgroup ="";

	public Vertex[] getVertexList() {
		return vertexList;
	}

	public int[][] getAdjMat() {
		return adjMat;
	}

	public int getN() {
		return vertexCount;
	}

	public int getStart() {
		return start;
	}

	/**
	 * contextlist must not be empty, and every edge action's source and destination must be a
	 * listed step, or the lookups below throw.
	 */
	public Graph(List setpDescList, List actionDescList,List contextlist) {

		vertexCount = setpDescList.size();
		adjMat = new int[vertexCount][vertexCount];
		vertexList = new Vertex[vertexCount];

		nVerts = 1;
		for (i = 0; i < vertexCount; i++)
			for (j = 0; j < vertexCount; j++)
				adjMat[i][j] = 0;

		Iterator it = setpDescList.iterator();
		while (it.hasNext()) {
			StepDescDTO dto = (StepDescDTO) it.next();
			this.addVertex(dto);
		}

		Iterator iter = actionDescList.iterator();
		while (iter.hasNext()) {
			ActionDescDTO dto = (ActionDescDTO) iter.next();
			int src = dto.getSrcstepid();
			int dest = dto.getDeststepid();
			// Self-loops and actions of type 3 get no edge.
			if (src == dest || dto.getType() == 3) continue;

			int a = ((Integer) map.get(new Integer(src))).intValue();
			int b = ((Integer) map.get(new Integer(dest))).intValue();
			addEdge(a, b);

			String key =a + "#" + b;
			stepRelation.put(key, dto);
		}

		// 收集需要显示审批信息的状态
		List newList = new ArrayList();
		String laststatus = ((WfContextDTO)contextlist.get(contextlist.size()-1)).getStep().getStatus();
		String lastname = ((WfContextDTO)contextlist.get(contextlist.size()-1)).getActiondescname();
		 // Walks from the first entry. Differing statuses are kept unless excluded, and the walk
		 // stops at the first entry matching the last status, keeping that one only when it is
		 // "00". Example: statuses 10, 20, 10 stop at once on the first 10, so 20 is never
		 // collected.
		 for (int i = 0 ; i< contextlist.size(); ++i)
		 {
			 String instatus =((WfContextDTO)contextlist.get(i)).getStep().getStatus();
			 String stepname = ((WfContextDTO)contextlist.get(i)).getActiondescname();
			 if (!instatus.equals(laststatus))
			 {
				if (!"40".equals(instatus) && !"91".equals(instatus)&&!"92".equals(instatus))
				 {
					if (!"修改".equals(stepname))
					{
					 newList.add(instatus);
					}
				 }
			 }
			 else
			 {
					if ("00".equals(laststatus))
					{
						if (!"修改".equals(stepname))
						{
							newList.add(instatus);
						}
					}

				 break;
			 }
		 }

		 // The last status is added after the walk under the same exclusions, so it may be listed
		 // twice, which isinto tolerates.
		 if(!"40".equals(laststatus) && !"91".equals(laststatus) && !"92".equals(laststatus))
		 {
			 if (!"修改".equals(lastname))
				{
			 newList.add(laststatus);
				}
		 }




		 // Cancelled entries and steps missing from the graph are skipped; when several entries
		 // land on one vertex, the later one overwrites the earlier.
		 Iterator iterator = contextlist.iterator();
		 while (iterator.hasNext()) {
				WfContextDTO wfContext = (WfContextDTO)iterator.next();
				if(wfContext.isCancel()) continue;
				Integer integer = (Integer) map.get(wfContext.getStep().getStepdescid());
				String status = wfContext.getStep().getStatus();
				if (isinto(status,newList) && integer!=null) {
					int index = integer.intValue();
					Vertex vertex = vertexList[index];
					if (!"修改".equals(wfContext.getActiondescname())) {
						vertex.setActiondescname(wfContext.getActiondescname());
						vertex.setAuditOpinion(wfContext.getAuditOpinion());

						vertex.setCallername(String.valueOf(wfContext.getCaller()));
						// The month is printed without a leading zero and the day with one.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
						vertex.setStartdate(format.format(wfContext.getStep().getStartdate()));
						vertex.setEnddate(format.format(wfContext.getStep().getEnddate()));

						vertex.setStatus(wfContext.getStatus());
						if (wfContext.getAction().getType() == 2) {
							int startStepDesc = wfContext.getAction().getDeststepid();
							start = ((Integer) map.get(new Integer(startStepDesc))).intValue();
						}
					}
				}
		}
	}

	private void addEdge(int start, int end)

	{

		adjMat[start][end] = 1;

	}

	public void addVertex(StepDescDTO dto) {

		// The string type codes are parsed so they can be compared with the int step type.
		if (Integer.parseInt(TYPE_START) == dto.getType()) {

			vertexList[0] = new Vertex(dto.getStepdescid());

			map.put(new Integer(dto.getStepdescid()), new Integer(0));

		} else if (Integer.parseInt(TYPE_END) == dto.getType()) {

			vertexList[vertexCount - 1] = new Vertex(dto.getStepdescid());

			map.put(new Integer(dto.getStepdescid()), new Integer(vertexCount - 1));

		} else {
			map.put(new Integer(dto.getStepdescid()), new Integer(nVerts));
			vertexList[nVerts++] = new Vertex(dto.getStepdescid());
		}

	}

	public String displayVertex(int i)

	{

		return String.valueOf(vertexList[i].getStepdescid());

	}

	public boolean displayVertexVisited(int i)

	{
		return vertexList[i].WasVisited();

	}

	public void printGraph() {
	}

	public Map getStepRelation() {
		return stepRelation;
	}

    /**
     * Compares status with each element's toString and keeps looping after a match.
     */
    public boolean isinto(String status,List statusList)
    {
    	boolean isintos = false;

    		for (int i=0;i < statusList.size();++i)
    		{
    			if (status.equals( statusList.get(i).toString()))
    			{
    				isintos = true;
    			}
    		}

    	return isintos;
    }
}
