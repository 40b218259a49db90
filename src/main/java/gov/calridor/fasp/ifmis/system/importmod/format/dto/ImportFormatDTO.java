/*
 * Carries one import format: source and target table codes and names, the target voucher type id
 * and object, several class and method name strings, flags, and its list of item rows. The DAO
 * turns it into a field map to save it and builds it from query rows when loading. The item list
 * is set through setItems, which rebuilds it via addRecords. copyTo moves the stored settings onto
 * another instance but leaves that instance's key and items unchanged.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dto;

import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImportFormatDTO  implements Serializable{

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = -1469086357671377007L;
    
    /**
     * Row key; the DAO treats a value above zero as an existing row and zero as a new one to
     * insert.
     */
    private int billid;

    private String fromtablecode;

    private String totablecode;

    private String name;

    private String type;

    /**
     * Compared by the DAO's voucher-type finder against column tovchtypeid.
     */
    private int tovchtypeid;
    
    private int importflag;
    
    private int transnum;
    
    private String groupcols;
    
    /**
     * Held only in memory alongside the id; copyTo does not copy it.
     */
    private VoucherTypeDTO vchtypedto;

    public VoucherTypeDTO getVchtypedto() {
		return vchtypedto;
	}

	public void setVchtypedto(VoucherTypeDTO vchtypedto) {
		this.vchtypedto = vchtypedto;
	}

	private String classname;

    private String functionname;

    private int state;

    /**
     * Null until setItems or addRecords runs. getItems returns this list itself, so changes a
     * caller makes to it show here.
     */
    private List items = null;

    private String totablename;

    private String fromtablename;

    private String vchtypename;
    private String defaultvalue;
    /**
     * Compared together with the voucher type id when findImportFormatByVchTypeID gets a non-empty
     * flag.
     */
    private String vchflagstr;
    
	public String getShowconfigmethod() {
		return showconfigmethod;
	}

	public void setShowconfigmethod(String showconfigmethod) {
		this.showconfigmethod = showconfigmethod;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	private String definitionclass;
    private String definitionmethod;
    private String definitioncodeclass;
    private String definitioncodemethod;
    private String showconfigclass;
    private String showconfigmethod;
    
    public int getBillid() {
        return billid;
    }

    public void setBillid(int billid) {
        this.billid = billid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getFromtablecode() {
        return fromtablecode;
    }

    public void setFromtablecode(String fromtablecode) {
        this.fromtablecode = fromtablecode;
    }

    public String getFunctionname() {
        return functionname;
    }

    public void setFunctionname(String functionname) {
        this.functionname = functionname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTotablecode() {
        return totablecode;
    }

    public void setTotablecode(String totablecode) {
        this.totablecode = totablecode;
    }

    public int getTovchtypeid() {
        return tovchtypeid;
    }

    public void setTovchtypeid(int tovchtypeid) {
        this.tovchtypeid = tovchtypeid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List getItems() {
        return items;
    }
    
    /**
     * Always starts a fresh list, dropping earlier items, then keeps the non-null entries in
     * order; for example, [a, null, b] gives [a, b]. Null or empty input leaves an empty list, not
     * null. An element of another type raises ClassCastException.
     */
    public void addRecords(List arrRecords)
    {   
        items = new ArrayList();
        if ((null == arrRecords) || (arrRecords.isEmpty())) {
            return;
        }
        for (int i=0; i<arrRecords.size(); i++) {
            ImportFormatItemDTO record = (ImportFormatItemDTO)arrRecords.get(i);
            if (null != record) {
                items.add(record);
            }
        }
    }

    /**
     * Null input leaves items null, since the instanceof test fails. An empty list is first set to
     * null, but it then passes the instanceof test, so addRecords replaces it with an empty list.
     */
    public void setItems(List items)
    {
        if (items == null || items.isEmpty())
            this.items = null;
        if (items instanceof Collection)
            addRecords(items);
    }

    public String getFromtablename() {
        return fromtablename;
    }

    public void setFromtablename(String fromtablename) {
        this.fromtablename = fromtablename;
    }

    public String getTotablename() {
        return totablename;
    }

    public void setTotablename(String totablename) {
        this.totablename = totablename;
    }

    public String getVchtypename() {
        return vchtypename;
    }

    public void setVchtypename(String vchtypename) {
        this.vchtypename = vchtypename;
    }

    public String getDefinitionclass() {
        return definitionclass;
    }

    public void setDefinitionclass(String definitionclass) {
        this.definitionclass = definitionclass;
    }

    public String getDefinitionmethod() {
        return definitionmethod;
    }

    public void setDefinitionmethod(String definitionmethod) {
        this.definitionmethod = definitionmethod;
    }

    public String getDefinitioncodeclass() {
        return definitioncodeclass;
    }

    public void setDefinitioncodeclass(String definitioncodeclass) {
        this.definitioncodeclass = definitioncodeclass;
    }

    public String getDefinitioncodemethod() {
        return definitioncodemethod;
    }

    public void setDefinitioncodemethod(String definitioncodemethod) {
        this.definitioncodemethod = definitioncodemethod;
    }

    public String getShowconfigclass() {
        return showconfigclass;
    }

    public void setShowconfigclass(String showconfigclass) {
        this.showconfigclass = showconfigclass;
    }

    public String getVchflagstr() {
        return vchflagstr;
    }

    public void setVchflagstr(String vchflagstr) {
        this.vchflagstr = vchflagstr;
    }

	/**
	 * Copies 17 settings field by field onto target. Billid, items, vchtypedto, totablename,
	 * fromtablename, vchtypename, showconfigclass and showconfigmethod keep the values the target
	 * already had, so copying onto a saved row keeps its key.
	 */
	public void copyTo(ImportFormatDTO target) {
		  target.classname = getClassname();
	      target.fromtablecode = getFromtablecode();
	      target.totablecode = getTotablecode();
	      target.tovchtypeid = getTovchtypeid();
	      target.type = getType();
	      target.name = getName();
	      target.state = getState();
	      target.vchflagstr = getVchflagstr();
	      target.functionname = getFunctionname();
	      target.defaultvalue=getDefaultvalue();
	      target.importflag=getImportflag();
	      target.definitionclass = getDefinitionclass();
	      target.definitioncodeclass = getDefinitioncodeclass();
	      target.definitionmethod  = getDefinitionmethod();
	      target.definitioncodemethod = getDefinitioncodemethod();
	      target.transnum = getTransnum();
	      target.groupcols = getGroupcols();
		
	}

	public int getImportflag() {
		return importflag;
	}

	public void setImportflag(int importflag) {
		this.importflag = importflag;
	}

	public int getTransnum() {
		return transnum;
	}

	public void setTransnum(int transnum) {
		this.transnum = transnum;
	}

	public String getGroupcols() {
		return groupcols;
	}

	public void setGroupcols(String groupcols) {
		this.groupcols = groupcols;
	}
}
