/*
 * The constructor runs the whole depth-first search, so results are ready once it returns; onPath
 * marks nodes on the current route and path holds that route, copied into resultList whenever the
 * last node is reached, so edges 0→1, 1→2 and 0→2 in a three-node graph give [1, 2] and then [2].
 */
package gov.calridor.fasp.ifmis.system.wfanalyse.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * <b>功能： 查找工作流图中从开始节点到结束节点的全部路径</b><br>
 * 开始节点为第0个节点，结束节点为最后一个节点，沿邻接矩阵中的边查找，每条路径中同一节点只出现一次。
 * 每条路径是节点序号(Integer)的List，不含开始节点，以结束节点结尾。
 */
public class AF {

	private Graph graph;

	private List resultList = new ArrayList();

	private boolean[] onPath;

	private List path = new ArrayList();

	public AF(Graph graph) {
		this.graph = graph;
		int n = graph.getN();
		// Below two nodes no search runs, so getResult returns false.
		if (n > 1) {
			onPath = new boolean[n];
			onPath[0] = true;
			search(0, n - 1);
		}
	}

	/**
	 * 深度优先查找从from到end的路径，找到的路径加入结果列表
	 */
	private void search(int from, int end) {
		int[][] adjMat = graph.getAdjMat();
		for (int next = 0; next < adjMat[from].length; next++) {
			if (adjMat[from][next] == 0 || onPath[next]) {
				continue;
			}
			path.add(new Integer(next));
			if (next == end) {
				resultList.add(new ArrayList(path));
			} else {
				onPath[next] = true;
				search(next, end);
				onPath[next] = false;
			}
			path.remove(path.size() - 1);
		}
	}

	/**
	 * 是否找到了路径
	 */
	public boolean getResult() {
		return resultList.size() > 0;
	}

	/**
	 * 找到的全部路径
	 */
	public List getResultList() {
		return resultList;
	}
}
