/*
 * Holds one node of a tree menu as a plain bean: a code, a name, the parent's code, a checked flag
 * and a list of child nodes. Children are held directly in each node's list, while the parent is
 * known only by its code string.
 */
package gov.calridor.fasp.ifmis.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义树形菜单节点
 *
 */
public class TreeNode{
  
  /** 代码 **/
  private String code;
  /** 名称 **/
  private String name;
  /** 父代码 **/
  private String superCode;
  /** 是否有子节点，没有子节点显示为文档图标 **/
  private boolean isFolder;
  /** 该节点是否被选中 **/
  private boolean isChecked;
  /** 子节点列表 **/
  private List childrenNodeList;
  
  public TreeNode(){
    // Starts with an empty list, so a fresh node reports no children instead of a null list.
    this.childrenNodeList = new ArrayList();
  }
  
  public String getCode() {
    return code;
  }
  public void setCode(String code) {
    this.code = code;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getSuperCode() {
    return superCode;
  }
  public void setSuperCode(String superCode) {
    this.superCode = superCode;
  }
  public boolean isIsFolder() {
  	// Recomputes the flag from the children on every call, so a value given to setIsFolder lasts
  	// only until this getter runs; a null or empty list gives false.
  	this.isFolder = childrenNodeList!=null && childrenNodeList.size()>0;
    return isFolder;
  }
  public void setIsFolder(boolean isFolder) {
    this.isFolder = isFolder;
  }
  public boolean isIsChecked() {
    return isChecked;
  }
  public void setIsChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }
  public List getChildrenNodeList() {
    return childrenNodeList;
  }
  public void setChildrenNodeList(List childrenNodeList) {
    this.childrenNodeList = childrenNodeList;
  }
  public String toString() {
    StringBuffer str = new StringBuffer();
    str.append("[TreeNode: ");
    str.append("code=").append(code);
    str.append(", name=").append(name);
    str.append(", superCode=").append(superCode);
    // Prints the stored field as last set by setIsFolder or isIsFolder, not a fresh count;
    // children are left out.
    str.append(", isFolder=").append(isFolder);
    str.append(", isChecked=").append(isChecked);
    str.append("]");
    return str.toString();
  }
}
