/*
 * Serves the main display screen by passing bug and task list queries through to a MainShowDAO,
 * returning most results unchanged. Two methods do real work. findProductBugs sums per-product bug
 * counts into a leading total row. findTestWorkLoad joins a tester list with two per-user count
 * lists by username and prepends a total row. The class holds no state besides the DAO, so its
 * methods can be called in any order.
 */
package com.zenmelin.mms.mainshow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainShowBO { 
	/**
	 * Each MainShowBO builds its own DAO at construction, and every method below reads through it.
	 */
	MainShowDAO mainShowDAO =new MainShowDAO();
	
	/**
	 * The per-user bug lookups pass the user name straight to the DAO and return its list as is.
	 * The DAO decides what the NoDeal, Deal and Close states select.
	 */
	public List findBasicBugsNoDeal(String userName){
		return mainShowDAO.findBasicBugsNoDeal(userName);
	}
	public List findBasicBugsDeal(String userName){
		return mainShowDAO.findBasicBugsDeal(userName);
	}
	public List findBasicBugsClose(String userName){
		return mainShowDAO.findBasicBugsClose(userName);
	}
	
	
	public List findAcBugsNoDeal(String userName){
		return mainShowDAO.findAcBugsNoDeal(userName);
	}
	public List findAcBugsDeal(String userName){
		return mainShowDAO.findAcBugsDeal(userName);
	}
	public List findAcBugsClose(String userName){
		return mainShowDAO.findAcBugsClose(userName);
	}
	
	public List findBbBugsNoDeal(String userName){
		return mainShowDAO.findBbBugsNoDeal(userName);
	}
	public List findBbBugsDeal(String userName){
		return mainShowDAO.findBbBugsDeal(userName);
	}
	public List findBbBugsClose(String userName){
		return mainShowDAO.findBbBugsClose(userName);
	}
	
	public List findImpBugsNoDeal(String userName){
		return mainShowDAO.findImpBugsNoDeal(userName);
	}
	public List findImpBugsDeal(String userName){
		return mainShowDAO.findImpBugsDeal(userName);
	}
	public List findImpBugsClose(String userName){
		return mainShowDAO.findImpBugsClose(userName);
	}
	
	
	
	/**
	 * These variants take no user argument and return the DAO's unfiltered-by-parameter lists
	 * directly.
	 */
	public List findBasicBugsAllNoDeal(){
		return mainShowDAO.findBasicBugsAllNoDeal();
	}
	public List findBasicBugsAllDeal(){
		return mainShowDAO.findBasicBugsAllDeal();
	}
	public List findBasicBugsAllClose(){
		return mainShowDAO.findBasicBugsAllClose();
	}
	
	
	public List findAcBugsAllNoDeal(){
		return mainShowDAO.findAcBugsAllNoDeal();
	}
	public List findAcBugsAllDeal(){
		return mainShowDAO.findAcBugsAllDeal();
	}
	public List findAcBugsAllClose(){
		return mainShowDAO.findAcBugsAllClose();
	}
	
	public List findBbBugsAllNoDeal(){
		return mainShowDAO.findBbBugsAllNoDeal();
	}
	public List findBbBugsAllDeal(){
		return mainShowDAO.findBbBugsAllDeal();
	}
	public List findBbBugsAllClose(){
		return mainShowDAO.findBbBugsAllClose();
	}
	
	public List findImpBugsAllNoDeal(){
		return mainShowDAO.findImpBugsAllNoDeal();
	}
	public List findImpBugsAllDeal(){
		return mainShowDAO.findImpBugsAllDeal();
	}
	public List findImpBugsAllClose(){
		return mainShowDAO.findImpBugsAllClose();
	}
	
	
	
	/**
	 * Task lookups are keyed by user code rather than user name, unlike the bug lookups above.
	 */
	public List findTasksToNoDeal(String userCode){
		return mainShowDAO.findTasksToNoDeal(userCode);
	}
	public List findTasksToClose(String userCode){
		return mainShowDAO.findTasksToClose(userCode);
	}
	
	public List findTasksFromNoDeal(String userCode){
		return mainShowDAO.findTasksFromNoDeal(userCode);
	}
	public List findTasksFromClose(String userCode){
		return mainShowDAO.findTasksFromClose(userCode);
	}
	
	/**
	 * Every DAO row must carry p1 to p5 and bugs values whose toString parses as an int. A missing
	 * key throws NullPointerException, and a non-numeric value throws NumberFormatException.
	 */
	public List findProductBugs(){
		List productBugs = mainShowDAO.findProductBugs();
		int p1=0;
		int p2=0;
		int p3=0;
		int p4=0;
		int p5=0;
		int bugs=0;
		// Worked example: two rows with p1 of 2 and 3 give a summary p1 of "5". Totals are kept as
		// ints and only turned into strings when the summary map is filled.
		for(int i=0;i<productBugs.size();i++){
			Map productBugsMap=(Map)productBugs.get(i);
			p1=p1+Integer.parseInt(productBugsMap.get("p1").toString());
			p2=p2+Integer.parseInt(productBugsMap.get("p2").toString());
			p3=p3+Integer.parseInt(productBugsMap.get("p3").toString());
			p4=p4+Integer.parseInt(productBugsMap.get("p4").toString());
			p5=p5+Integer.parseInt(productBugsMap.get("p5").toString());
			bugs=bugs+Integer.parseInt(productBugsMap.get("bugs").toString());
		}
		Map sumMap=new HashMap();
		sumMap.put("product","合计");
		sumMap.put("p1",p1+"");
		sumMap.put("p2",p2+"");
		sumMap.put("p3",p3+"");
		sumMap.put("p4",p4+"");
		sumMap.put("p5",p5+"");
		sumMap.put("bugs",bugs+"");
		
		// The summary row goes first and the DAO rows follow in their original order. An empty DAO
		// result yields a single row of zeros.
		List productBugsAll=new ArrayList();
		productBugsAll.add(sumMap);
		productBugsAll.addAll(productBugs);
		
		return productBugsAll;
	}
	
	/**
	 * The result has one row per tester, in tester-list order. Each count is found by scanning the
	 * submit and close lists for a matching username, and a tester with no match gets "0".
	 */
	public List findTestWorkLoad(){
		List testPeopleList=mainShowDAO.findTestPeople();
		List submitBugsList=mainShowDAO.findTestWorkLoadSubmitBugs();
		List closeAppList=mainShowDAO.findTestWorkLoadCloseApp();
		int submitBugsNumber=0;
		int closeAppNumber=0;
		List testPeopleTempList=new ArrayList();
		for(int i=0;i<testPeopleList.size();i++){
			Map testPeopleMap=(Map)testPeopleList.get(i);
			Map testPeopleTempMap=new HashMap();
			String userName=testPeopleMap.get("username").toString();
			String submitBugs="0";
			String closeApp="0";
			
			for(int j=0;j<submitBugsList.size();j++){
				Map submitBugsMap=(Map)submitBugsList.get(j);
				if(userName.equals(submitBugsMap.get("username").toString())){
					submitBugs=submitBugsMap.get("submitbugs").toString();
					submitBugsNumber=submitBugsNumber+Integer.parseInt(submitBugs);
					// Only the first matching row is used and added to the total. Later rows with
					// the same username are ignored.
					break;
				}
			}
			for(int k=0;k<closeAppList.size();k++){
				Map closeAppMap=(Map)closeAppList.get(k);
				if(userName.equals(closeAppMap.get("username").toString())){
					closeApp=closeAppMap.get("closeapp").toString();
					closeAppNumber=closeAppNumber+Integer.parseInt(closeApp);
					break;
				}
			}
			testPeopleTempMap.put("submitbugs",submitBugs);
			testPeopleTempMap.put("closeapp",closeApp);
			// The output's username key is filled from the tester's name field, not from the
			// username used for matching.
			testPeopleTempMap.put("username",testPeopleMap.get("name").toString());
			
			testPeopleTempList.add(testPeopleTempMap);
			
		}
		
		// Totals include only counts matched to a listed tester. For example, tester a with 4
		// submitted and tester b with none gives rows "4" and "0", and a total of "4".
		Map sumMap=new HashMap();
		sumMap.put("username","合计");
		sumMap.put("submitbugs",submitBugsNumber+"");
		sumMap.put("closeapp",closeAppNumber+"");
		
		List testAll=new ArrayList();
		testAll.add(sumMap);
		testAll.addAll(testPeopleTempList);
		return testAll;
	}
	
	/**
	 * This lookup passes through to the DAO unchanged.
	 */
	public List findTestNoDeal(){

		return mainShowDAO.findTestNoDeal();
	}

}
