/*
 * Renders an organization tree as a JSP tag. When the end tag is reached, it writes the dtree
 * stylesheet and script includes, then an inline script that builds a dTree object named d. That
 * script applies each cookie or icon setting that is non-null, adds a virtual root with id 0, and
 * adds one node for each GroupTreeNodeDTO in the request attribute named by collection.
 * setPageContext must run before doEndTag, because it caches the writer and request that doEndTag
 * reads. Names and URLs pass through escapeJs before they go into single-quoted script strings;
 * ids, pid, action, useCookies and the script object are written as given.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.system.ui.dto.GroupTreeNodeDTO;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *组织机构树标签
 * 
 */
public class GroupTreeTag extends TagSupport {
    private static final long serialVersionUID = -5319072209983110458L;

    /**
     * These container objects are cached from the page context in setPageContext, so the tag
     * methods can reach them directly without going back through pageContext.
     */
    protected JspWriter out;

    protected ServletContext servletContext;

    protected HttpServletRequest request;

    protected HttpServletResponse response;

    protected HttpSession session;

    /** DTree对应的javascript对象 */
    private String id;

    /**
     * Second argument of the generated dTree constructor, written verbatim between single quotes.
     */
    private String sImgPath;

    /**
     * Written as a bare script expression, not quoted, as the third constructor argument, so a
     * value such as true reaches the script as that literal.
     */
    private String action;

    /**
     * When non-null, it is emitted verbatim as the value of d.config.useCookies, so it reaches the
     * script as a literal, for example false.
     */
    private String useCookies;

    /**
     * This and the following icon fields are optional; each non-null one produces an assignment to
     * the matching d.icon property, and a null one leaves that property unassigned by this tag.
     */
    private String iconRoot;

    private String iconFolder;

    private String iconFolderOpen;

    private String iconNode;

    private String iconEmpty;

    private String iconLine;

    private String iconJoin;

    private String iconJoinBottom;

    private String iconPlus;

    private String iconPlusBottom;

    private String iconMinus;

    private String iconMinusBottom;

    private String iconNlPlus;

    private String iconNlMinus;

    /**
     * Name of the request attribute that holds the List of GroupTreeNodeDTO rendered as tree
     * nodes; doEndTag requires that attribute to be present.
     */
    private String collection;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getIconRoot()
    {
        return iconRoot;
    }

    public void setIconRoot(String iconRoot)
    {
        this.iconRoot = iconRoot;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getSImgPath()
    {
        return this.sImgPath;
    }

    public void setSImgPath(String imgPath)
    {
        this.sImgPath = imgPath;
    }

    public String getUseCookies()
    {
        return useCookies;
    }

    public void setUseCookies(String useCookies)
    {
        this.useCookies = useCookies;
    }

    /**
     * The cached fields are filled before the context is handed to TagSupport; doEndTag depends on
     * out and request being set here.
     */
    public void setPageContext(PageContext pagecontext)
    {
        this.out = pagecontext.getOut();
        this.request = (HttpServletRequest) pagecontext.getRequest();
        this.response = (HttpServletResponse) pagecontext.getResponse();
        this.session = pagecontext.getSession();
        this.servletContext = pagecontext.getServletContext();
        super.setPageContext(pagecontext);
    }

    /**
     * Writes the whole tree in one pass and returns EVAL_PAGE so the rest of the page is still
     * processed; an IOException from the writer is rethrown as a RuntimeException that carries
     * only the exception's text.
     */
    public int doEndTag()
    {
        try {

            // Resource paths are prefixed with the context path, so for context /app the
            // stylesheet is loaded from /app/style/dtree.css.
            out.println("<link type=\"text/css\" rel=\"stylesheet\" href=\""
                    + request.getContextPath() + "/style/dtree.css\" />");
            out.println("<script type=\"text/javascript\" src=\""
                    + request.getContextPath() + "/js/dtree.js\"></script>");

            out.println("<script type=\"text/javascript\">");

            // For id tree1, image path img/ and action true this prints d = new
            // dTree('tree1','img/',true); the script variable is always d, whatever id holds.
            out.println("d = new dTree('" + id + "','" + sImgPath + "'," + action
                    + ");");
            if (null != useCookies) {
                out.println("d.config.useCookies = " + useCookies + ";");
            }
            if (null != iconRoot) {
                out.println("d.icon.root = '" + iconRoot + "';");
            }
            if (null != iconFolder) {
                out.println("d.icon.folder = '" + iconFolder + "';");
            }
            if (null != iconFolderOpen) {
                out.println("d.icon.folderOpen = '" + iconFolderOpen + "';");
            }
            if (null != iconNode) {
                out.println("d.icon.node = '" + iconNode + "';");
            }
            if (null != iconEmpty) {
                out.println("d.icon.empty = '" + iconEmpty + "';");
            }
            if (null != iconLine) {
                out.println("d.icon.line = '" + iconLine + "';");
            }
            if (null != iconJoin) {
                out.println("d.icon.join = '" + iconJoin + "';");
            }
            if (null != iconJoinBottom) {
                out.println("d.icon.joinBottom = '" + iconJoinBottom + "';");
            }
            if (null != iconPlus) {
                out.println("d.icon.plus = '" + iconPlus + "';");
            }
            if (null != iconPlusBottom) {
                out.println("d.icon.plusBottom = '" + iconPlusBottom + "';");
            }
            if (null != iconMinus) {
                out.println("d.icon.minus = '" + iconMinus + "';");
            }
            if (null != iconMinusBottom) {
                out.println("d.icon.minusBottom = '" + iconMinusBottom + "';");
            }
            if (null != iconNlPlus) {
                out.println("d.icon.nlPlus = '" + iconNlPlus + "';");
            }
            if (null != iconNlMinus) {
                out.println("d.icon.nlMinus = '" + iconNlMinus + "';");
            }

            //虚拟根节点
            out.println("d.add(0,-1,'');");

            // The virtual root added just above has id 0 and parent -1, so a DTO with pid 0
            // becomes a top-level node. If the attribute is absent, getAttribute returns null and
            // the iterator() call throws NullPointerException, which the IOException handler does
            // not catch.
            List nodeList = (List) request.getAttribute(this.collection);
            Iterator it = nodeList.iterator();
            while (it.hasNext()) {
                GroupTreeNodeDTO groupTreeNodeDTO = (GroupTreeNodeDTO) it
                        .next();
                // Each node becomes d.add(id,pid,'name','url',obj); for example id 5, pid 0, name
                // O'Neil, no URL and no script object give d.add(5,0,'O\'Neil','#','');.
                out.print("d.add(");
                out.print(groupTreeNodeDTO.getId());
                out.print(",");
                out.print(groupTreeNodeDTO.getPid());
                out.print(",'");
                out.print(escapeJs(groupTreeNodeDTO.getName()));
                out.print("','");
                // A null or blank URL falls back to #; a non-blank URL is escaped but not trimmed.
                if (null != groupTreeNodeDTO.getUrl()
                        && !"".equals(groupTreeNodeDTO.getUrl().trim())) {
                    out.print(escapeJs(groupTreeNodeDTO.getUrl()));
                } else {
                    out.print("#");
                }
                out.print("',");
                // The script object is inserted as a raw expression rather than a quoted string,
                // so a non-blank value must already be valid script; a null or blank value yields
                // the empty string literal ''.
                String obj = groupTreeNodeDTO.getJavaScriptObj();
                if (null != obj && !"".equals(obj.trim())) {
                    out.print(obj);
                } else {
                    out.print("''");
                }
                out.println(");");
            }

            // Writes the dTree object into the page at the tag's position, after all nodes have
            // been added.
            out.println("document.write(d);");
            out.println("</script>");
            return EVAL_PAGE;
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * 转义文本,作为脚本中单引号字符串的内容输出
     */
    private static String escapeJs(String value)
    {
        // Null becomes the empty string, so a missing name or URL prints as ''.
        if (value == null) {
            return "";
        }
        // Backslash and both quote kinds get a backslash prefix. CR and LF become \r and \n so the
        // literal stays on one line. < and > become hex escapes, so text such as </script> cannot
        // close the surrounding script element.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\\\");
                break;
            case '\'':
                sb.append("\\'");
                break;
            case '"':
                sb.append("\\\"");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '<':
                sb.append("\\x3C");
                break;
            case '>':
                sb.append("\\x3E");
                break;
            case '\u2028':
                sb.append("\\u2028");
                break;
            case '\u2029':
                sb.append("\\u2029");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The accessors below are the attribute setters the JSP container calls before doEndTag; each
     * one only stores or returns its field.
     */
    public String getCollection()
    {
        return collection;
    }

    public void setCollection(String collection)
    {
        this.collection = collection;
    }

    public String getIconEmpty()
    {
        return iconEmpty;
    }

    public void setIconEmpty(String iconEmpty)
    {
        this.iconEmpty = iconEmpty;
    }

    public String getIconFolderOpen()
    {
        return iconFolderOpen;
    }

    public void setIconFolderOpen(String iconFolderOpen)
    {
        this.iconFolderOpen = iconFolderOpen;
    }

    public String getIconJoin()
    {
        return iconJoin;
    }

    public void setIconJoin(String iconJoin)
    {
        this.iconJoin = iconJoin;
    }

    public String getIconJoinBottom()
    {
        return iconJoinBottom;
    }

    public void setIconJoinBottom(String iconJoinBottom)
    {
        this.iconJoinBottom = iconJoinBottom;
    }

    public String getIconLine()
    {
        return iconLine;
    }

    public void setIconLine(String iconLine)
    {
        this.iconLine = iconLine;
    }

    public String getIconMinus()
    {
        return iconMinus;
    }

    public void setIconMinus(String iconMinus)
    {
        this.iconMinus = iconMinus;
    }

    public String getIconMinusBottom()
    {
        return iconMinusBottom;
    }

    public void setIconMinusBottom(String iconMinusBottom)
    {
        this.iconMinusBottom = iconMinusBottom;
    }

    public String getIconNlMinus()
    {
        return iconNlMinus;
    }

    public void setIconNlMinus(String iconNlMinus)
    {
        this.iconNlMinus = iconNlMinus;
    }

    public String getIconNlPlus()
    {
        return iconNlPlus;
    }

    public void setIconNlPlus(String iconNlPlus)
    {
        this.iconNlPlus = iconNlPlus;
    }

    public String getIconNode()
    {
        return iconNode;
    }

    public void setIconNode(String iconNode)
    {
        this.iconNode = iconNode;
    }

    public String getIconPlus()
    {
        return iconPlus;
    }

    public void setIconPlus(String iconPlus)
    {
        this.iconPlus = iconPlus;
    }

    public String getIconPlusBottom()
    {
        return iconPlusBottom;
    }

    public void setIconPlusBottom(String iconPlusBottom)
    {
        this.iconPlusBottom = iconPlusBottom;
    }

    public String getIconFolder()
    {
        return iconFolder;
    }

    public void setIconFolder(String iconFolder)
    {
        this.iconFolder = iconFolder;
    }
}
