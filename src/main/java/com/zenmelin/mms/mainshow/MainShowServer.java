/*
 * Gathers lists from one shared MainShowBO and returns them in maps under fixed keys. The bug
 * lookups in four groups (basic, ac, bb, imp) return three lists keyed noDeal, deal and close. The
 * task lookups use toNoDeal/toClose or fromNoDeal/fromClose, and the product, workload and test
 * lookups each return one list under a key of their own. Methods with no parameter take the user
 * name from the session's userName attribute and fall back to guest; the single-status variants
 * take the name from the caller. The All variants query every assignee, but only when the session
 * name is one fixed account.
 */
package com.zenmelin.mms.mainshow;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MainShowServer extends AbstractComponentService {
	
	/**
	 * The only state the class keeps: one BO created with the server and used by every method, so
	 * a call's result rests on the user name and on what the BO returns.
	 */
	MainShowBO mainShowBO = new MainShowBO();

	/**
	 * Framework entry point that fills the config map it is given and returns that same map, not a
	 * new one. Entries the caller already put in it are kept, while any existing noDeal, deal or
	 * close entries are overwritten.
	 */
	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		// With no userName attribute in the session, the lookups still run, queried as guest.
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			// toString() lets an attribute of any type serve as the name.
			userName = session.getAttribute("userName").toString();
		}
		
		List basicBugsNoDealList = this.mainShowBO.findBasicBugsNoDeal(userName);
		List basicBugsDealList = this.mainShowBO.findBasicBugsDeal(userName);
		List basicBugsCloseList = this.mainShowBO.findBasicBugsClose(userName);

		config.put("noDeal", basicBugsNoDealList);
		config.put("deal", basicBugsDealList);
		config.put("close", basicBugsCloseList);
		return config;
	}
	
	
	
	/**
	 * Same three-key result as loadComponent for the ac lookups, but in a new HashMap, so the
	 * caller needs no map of its own.
	 */
	@SuppressWarnings("unchecked")
	public Map findAcBugs() {
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}

		List acBugsNoDealList = this.mainShowBO.findAcBugsNoDeal(userName);
		List acBugsDealList = this.mainShowBO.findAcBugsDeal(userName);
		List acBugsCloseList = this.mainShowBO.findAcBugsClose(userName);
		
		Map config = new HashMap();
		config.put("noDeal", acBugsNoDealList);
		config.put("deal", acBugsDealList);
		config.put("close", acBugsCloseList);
		
		return config;
	}
	
	
	
	/**
	 * Same pattern for the bb lookups.
	 */
	@SuppressWarnings("unchecked")
	public Map findBbBugs() {
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}

		List bbBugsNoDealList = this.mainShowBO.findBbBugsNoDeal(userName);
		List bbBugsDealList = this.mainShowBO.findBbBugsDeal(userName);
		List bbBugsCloseList = this.mainShowBO.findBbBugsClose(userName);
		
		Map config = new HashMap();
		config.put("noDeal", bbBugsNoDealList);
		config.put("deal", bbBugsDealList);
		config.put("close", bbBugsCloseList);
		
		return config;
	}
	
	
	/**
	 * Same pattern for the Imp lookups.
	 */
	@SuppressWarnings("unchecked")
	public Map findImpBugs() {
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}

		List ImpBugsNoDealList = this.mainShowBO.findImpBugsNoDeal(userName);
		List ImpBugsDealList = this.mainShowBO.findImpBugsDeal(userName);
		List ImpBugsCloseList = this.mainShowBO.findImpBugsClose(userName);
		
		Map config = new HashMap();
		config.put("noDeal", ImpBugsNoDealList);
		config.put("deal", ImpBugsDealList);
		config.put("close", ImpBugsCloseList);
		
		return config;
	}
	
	
	/**
	 * The All lookups take no name; the session name only decides whether they run at all.
	 */
	@SuppressWarnings("unchecked")
	public Map findBasicBugsAll() {
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}
		
		//仅指定账号可以看见功能BUG所有分派人的BUG，其他人得到空列表
		Map config = new HashMap();
		// Exact, case-sensitive match on one account name, so guest, any other user, or the same
		// name in other capitals takes the else branch.
		if(userName.equals("admin@mainshow.example")){
			List basicBugsAllNoDealList = this.mainShowBO.findBasicBugsAllNoDeal();
			List basicBugsAllDealList = this.mainShowBO.findBasicBugsAllDeal();
			List basicBugsAllCloseList = this.mainShowBO.findBasicBugsAllClose();
			
			config.put("noDeal", basicBugsAllNoDealList);
			config.put("deal", basicBugsAllDealList);
			config.put("close", basicBugsAllCloseList);
		}else{
			// Empty lists are put in rather than leaving the keys out, so every caller finds all
			// three keys and gets an empty list instead of null.
			config.put("noDeal", new ArrayList());
			config.put("deal", new ArrayList());
			config.put("close", new ArrayList());
		}
		
		return config;
	}
	
	
	/**
	 * The name comes from the caller, not the session, so this can query any assignee; the
	 * returned map holds only the noDeal key.
	 */
	@SuppressWarnings("unchecked")
	public Map findBasicBugsNoDeal(String userName) {
		List basicBugsNoDealList = this.mainShowBO.findBasicBugsNoDeal(userName);
		
		Map config = new HashMap();
		config.put("noDeal", basicBugsNoDealList);

		return config;
	}
	
	
	/**
	 * Single-status variant holding only the deal key, for the name the caller passes.
	 */
	@SuppressWarnings("unchecked")
	public Map findBasicBugsDeal(String userName) {
		List basicBugsDealList = this.mainShowBO.findBasicBugsDeal(userName);
		
		Map config = new HashMap();
		config.put("deal", basicBugsDealList);

		return config;
	}
	
	
	/**
	 * Single-status variant holding only the close key.
	 */
	@SuppressWarnings("unchecked")
	public Map findBasicBugsClose(String userName) {
		List basicBugsCloseList = this.mainShowBO.findBasicBugsClose(userName);
		
		Map config = new HashMap();
		config.put("close", basicBugsCloseList);

		return config;
	}
	
	
	
	
	/**
	 * Same fixed-account gate as findBasicBugsAll, applied to the ac All lookups; other users get
	 * three empty lists.
	 */
	@SuppressWarnings("unchecked")
	public Map findAcBugsAll() {
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}
		
		//仅指定账号可以看见校核&验证BUG所有分派人的BUG，其他人得到空列表
		Map config = new HashMap();
		if(userName.equals("admin@mainshow.example")){
			List acBugsAllNoDealList = this.mainShowBO.findAcBugsAllNoDeal();
			List acBugsAllDealList = this.mainShowBO.findAcBugsAllDeal();
			List acBugsAllCloseList = this.mainShowBO.findAcBugsAllClose();
			
			config.put("noDeal", acBugsAllNoDealList);
			config.put("deal", acBugsAllDealList);
			config.put("close", acBugsAllCloseList);
		}else{
			config.put("noDeal", new ArrayList());
			config.put("deal", new ArrayList());
			config.put("close", new ArrayList());
		}
		
		return config;
	}
	
	
	/**
	 * Caller-named counterpart of findAcBugs limited to the noDeal key.
	 */
	@SuppressWarnings("unchecked")
	public Map findAcBugsNoDeal(String userName) {
		List acBugsNoDealList = this.mainShowBO.findAcBugsNoDeal(userName);
		
		Map config = new HashMap();
		config.put("noDeal", acBugsNoDealList);

		return config;
	}
	
	
	@SuppressWarnings("unchecked")
	public Map findAcBugsDeal(String userName) {
		List acBugsDealList = this.mainShowBO.findAcBugsDeal(userName);
		
		Map config = new HashMap();
		config.put("deal", acBugsDealList);

		return config;
	}
	
	
	@SuppressWarnings("unchecked")
	public Map findAcBugsClose(String userName) {
		List acBugsCloseList = this.mainShowBO.findAcBugsClose(userName);
		
		Map config = new HashMap();
		config.put("close", acBugsCloseList);

		return config;
	}
	
	
	
	/**
	 * Same fixed-account gate for the bb All lookups.
	 */
	@SuppressWarnings("unchecked")
	public Map findBbBugsAll() {
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}
		
		//仅指定账号可以看见所有分派人的BUG，其他人得到空列表
		Map config = new HashMap();
		if(userName.equals("admin@mainshow.example")){
			List bbBugsAllNoDealList = this.mainShowBO.findBbBugsAllNoDeal();
			List bbBugsAllDealList = this.mainShowBO.findBbBugsAllDeal();
			List bbBugsAllCloseList = this.mainShowBO.findBbBugsAllClose();
			
			config.put("noDeal", bbBugsAllNoDealList);
			config.put("deal", bbBugsAllDealList);
			config.put("close", bbBugsAllCloseList);
		}else{
			config.put("noDeal", new ArrayList());
			config.put("deal", new ArrayList());
			config.put("close", new ArrayList());
		}
		
		return config;
	}
	
	
	/**
	 * bb single-status variants mirror the basic ones: each map holds one key for the given name.
	 */
	@SuppressWarnings("unchecked")
	public Map findBbBugsNoDeal(String userName) {
		List bbBugsNoDealList = this.mainShowBO.findBbBugsNoDeal(userName);
		
		Map config = new HashMap();
		config.put("noDeal", bbBugsNoDealList);

		return config;
	}
	
	
	@SuppressWarnings("unchecked")
	public Map findBbBugsDeal(String userName) {
		List bbBugsDealList = this.mainShowBO.findBbBugsDeal(userName);
		
		Map config = new HashMap();
		config.put("deal", bbBugsDealList);

		return config;
	}
	
	
	@SuppressWarnings("unchecked")
	public Map findBbBugsClose(String userName) {
		List bbBugsCloseList = this.mainShowBO.findBbBugsClose(userName);
		
		Map config = new HashMap();
		config.put("close", bbBugsCloseList);

		return config;
	}
	
	
	
	
	/**
	 * Same fixed-account gate for the imp All lookups.
	 */
	@SuppressWarnings("unchecked")
	public Map findImpBugsAll() {
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}
		
		//仅指定账号可以看见改善BUG所有分派人的BUG，其他人得到空列表
		Map config = new HashMap();
		if(userName.equals("admin@mainshow.example")){
			List impBugsAllNoDealList = this.mainShowBO.findImpBugsAllNoDeal();
			List impBugsAllDealList = this.mainShowBO.findImpBugsAllDeal();
			List impBugsAllCloseList = this.mainShowBO.findImpBugsAllClose();
			
			config.put("noDeal", impBugsAllNoDealList);
			config.put("deal", impBugsAllDealList);
			config.put("close", impBugsAllCloseList);
		}else{
			config.put("noDeal", new ArrayList());
			config.put("deal", new ArrayList());
			config.put("close", new ArrayList());
		}
		
		return config;
	}
	
	
	/**
	 * imp single-status variants follow the same one-key pattern.
	 */
	@SuppressWarnings("unchecked")
	public Map findImpBugsNoDeal(String userName) {
		List impBugsNoDealList = this.mainShowBO.findImpBugsNoDeal(userName);
		
		Map config = new HashMap();
		config.put("noDeal", impBugsNoDealList);

		return config;
	}
	
	
	@SuppressWarnings("unchecked")
	public Map findImpBugsDeal(String userName) {
		List impBugsDealList = this.mainShowBO.findImpBugsDeal(userName);
		
		Map config = new HashMap();
		config.put("deal", impBugsDealList);

		return config;
	}
	
	
	@SuppressWarnings("unchecked")
	public Map findImpBugsClose(String userName) {
		List impBugsCloseList = this.mainShowBO.findImpBugsClose(userName);
		
		Map config = new HashMap();
		config.put("close", impBugsCloseList);

		return config;
	}
	
	
	
	
	
	//委托给登录人的任务
	@SuppressWarnings("unchecked")
	public Map findTasksTo() {
		// Session name with the guest fallback, as in the bug methods.
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}
		
		// Only two statuses here, and the keys carry a to prefix, so they never share a key with
		// findTasksFrom's fromNoDeal and fromClose.
		List tasksToNoDealList = this.mainShowBO.findTasksToNoDeal(userName);
		List tasksToCloseList = this.mainShowBO.findTasksToClose(userName);
		
		Map config = new HashMap();
		config.put("toNoDeal", tasksToNoDealList);
		config.put("toClose", tasksToCloseList);

		return config;
	}	
	
	
	
	//登录人委托给他人的任务
	@SuppressWarnings("unchecked")
	public Map findTasksFrom() {
		String userName="guest";
		HttpSession session = getSession();
		if(session.getAttribute("userName")!=null){
			userName = session.getAttribute("userName").toString();
		}
		
		// Same two-status split as findTasksTo, under from-prefixed keys.
		List tasksFromNoDealList = this.mainShowBO.findTasksFromNoDeal(userName);
		List tasksFromCloseList = this.mainShowBO.findTasksFromClose(userName);
		
		Map config = new HashMap();
		config.put("fromNoDeal", tasksFromNoDealList);
		config.put("fromClose", tasksFromCloseList);

		return config;
	}	
	
	
	
	
	/**
	 * Reads no session and passes no name, so the result does not depend on who calls.
	 */
	@SuppressWarnings("unchecked")
	public Map findProductBugs() {
		
		List productBugsList = this.mainShowBO.findProductBugs();
		
		Map config = new HashMap();
		config.put("productBugs", productBugsList);
		
		return config;
	}
	
	
	
	/**
	 * Also caller-independent; one list under testWorkLoad.
	 */
	@SuppressWarnings("unchecked")
	public Map findTestWorkLoad() {
		
		List testWorkLoadList = this.mainShowBO.findTestWorkLoad();
		
		Map config = new HashMap();
		config.put("testWorkLoad", testWorkLoadList);
		
		return config;
	}
	
	
	
	/**
	 * Caller-independent as well; one list under testNoDeal.
	 */
	@SuppressWarnings("unchecked")
	public Map findTestNoDeal() {
		
		List testNoDealList = this.mainShowBO.findTestNoDeal();
		
		Map config = new HashMap();
		config.put("testNoDeal", testNoDealList);
		
		return config;
	}
}
