/*
 * Stand-in for the e-voucher server, the SOAP service (namespace http://financeService.assp) that
 * EvoucherServiceImpl calls through Axis. The real server cannot be had here. This class is
 * deployed as an Axis RPC service (WEB-INF/server-config.wsdd, AxisServlet at /evoucher/*, scope
 * Application) and keeps in memory the vouchers that it is sent; the read, query, confirm, sign
 * and stamp operations answer from them. The system setting ifmis_evoucher_webserviceurl points
 * the client at it.
 *
 * A voucher is an XML element <Voucher> with a child <VoucherNo>; a text that is sent holds one
 * voucher or a root element with several. Vouchers are kept per administrative division, year,
 * voucher type and number. Their state: saved (sent to this server, signed or stamped), sent
 * (submitted to the next level, for the receiver to read), read, confirmed. Texts are bytes in
 * the platform charset, as the client makes and reads them.
 *
 * Axis reads this class file for the parameter names and knows no invokedynamic constants, so
 * strings are joined with StringBuffer here, not with '+'.
 */
package stubs.evoucher;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EvoucherServer {

	private static final Log logger = LogFactory.getLog(EvoucherServer.class);

	private static final String SAVED = "saved";

	private static final String SENT = "sent";

	private static final String READ = "read";

	private static final String CONFIRMED = "confirmed";

	/** key admdiv|year|vtCode|voucherNo -> Voucher, in the order received */
	private final Map vouchers = new LinkedHashMap();

	/** key admdiv|year|vtCode| -> String[] stamp positions of the last batch stamping */
	private final Map positions = new HashMap();

	/**
	 * Keeps vouchers stamped by the client. Answers result 0 and the count, or result 1 with an
	 * error when the text holds no voucher.
	 */
	public synchronized Map saveStampVoucher(String certID, String admdiv, int year, String vtCode, byte[] voucher)
			throws Exception {
		return save(admdiv, year, vtCode, voucher, certID, null);
	}

	/** Keeps vouchers signed by the client, as saveStampVoucher does. */
	public synchronized Map saveSignVoucher(String certID, String admdiv, int year, String vtCode, byte[] voucher)
			throws Exception {
		return save(admdiv, year, vtCode, voucher, null, certID);
	}

	/**
	 * Stamps the vouchers of the text with the stamp (positions separated by ';') and keeps them
	 * and the positions. Answers 0 per voucher number.
	 */
	public synchronized Map signStampByNos(String certID, String admdiv, int year, String vtCode, byte[] voucherXml,
			byte[] stamp) throws Exception {
		String st = new String(stamp).trim();
		if (st.length() == 0) {
			throw new IllegalArgumentException("印章坐标为空");
		}
		positions.put(key(admdiv, year, vtCode, ""), st.split(";"));
		Map mp = new HashMap();
		List list = parse(voucherXml);
		for (int i = 0; i < list.size(); i++) {
			String[] v = (String[]) list.get(i);
			Voucher vou = keep(admdiv, year, vtCode, v);
			vou.stampCert = certID;
			mp.put(v[0], new Integer(0));
		}
		return mp;
	}

	/**
	 * tcount: vouchers in the text; count: those kept signed or stamped with the same content;
	 * error: null when every one verifies.
	 */
	public synchronized Map verfiySignWithoutPosition(String certID, String admdiv, int year, String vtCode,
			byte[] voucherXml) throws Exception {
		List list = parse(voucherXml);
		int count = 0;
		StringBuffer err = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String[] v = (String[]) list.get(i);
			Voucher vou = (Voucher) vouchers.get(key(admdiv, year, vtCode, v[0]));
			if (vou != null && (vou.stampCert != null || vou.signCert != null) && vou.xml.equals(v[1])) {
				count++;
			} else {
				err.append(err.length() == 0 ? "凭证未签章或内容不符：" : ",").append(v[0]);
			}
		}
		Map mp = new HashMap();
		mp.put("error", err.length() == 0 ? null : err.toString());
		mp.put("tcount", new Integer(list.size()));
		mp.put("count", new Integer(count));
		return mp;
	}

	/** The stamp positions of the last batch stamping of the voucher type, null when none. */
	public synchronized String[] queryStampPosition(String certID, String admdiv, int year, String vtCode) {
		return (String[]) positions.get(key(admdiv, year, vtCode, ""));
	}

	/**
	 * Up to voucherCount vouchers sent to govid (to anyone when govid is empty) and not read yet;
	 * they become read. Null when there is none.
	 */
	public synchronized byte[] readVoucher(String govid, String admdiv, int year, String vtCode, int voucherCount) {
		List list = select(govid, admdiv, year, vtCode, SENT, voucherCount);
		for (int i = 0; i < list.size(); i++) {
			((Voucher) list.get(i)).state = READ;
		}
		return write(list);
	}

	/** Up to voucherCount confirmed vouchers, as readVoucher selects them; null when none. */
	public synchronized byte[] readVoucherAgain(String govid, String admdiv, int year, String vtCode,
			int voucherCount) {
		return write(select(govid, admdiv, year, vtCode, CONFIRMED, voucherCount));
	}

	/** The kept vouchers of these numbers, whatever their state; null when none is kept. */
	public synchronized byte[] readVoucherByNo(String certID, String admdiv, int year, String vtCode,
			String[] voucherNo) {
		List list = new ArrayList();
		for (int i = 0; voucherNo != null && i < voucherNo.length; i++) {
			Voucher vou = (Voucher) vouchers.get(key(admdiv, year, vtCode, voucherNo[i]));
			if (vou != null) {
				list.add(vou);
			}
		}
		return write(list);
	}

	/** 1 when the voucher has been submitted (sent, read or confirmed), else 0. */
	public synchronized int querySentVoucherStatus(String certID, String admdiv, int year, String vtCode,
			String voucherNo) {
		Voucher vou = (Voucher) vouchers.get(key(admdiv, year, vtCode, voucherNo));
		return vou != null && !SAVED.equals(vou.state) ? 1 : 0;
	}

	/** admdiv, count of submitted vouchers, and the status of each number as querySentVoucherStatus. */
	public synchronized Map batchQuerySentVoucherStatus(String certID, String admdiv, int year, String vtCode,
			String[] voucherNo) {
		Map mp = new HashMap();
		int count = 0;
		for (int i = 0; voucherNo != null && i < voucherNo.length; i++) {
			int status = querySentVoucherStatus(certID, admdiv, year, vtCode, voucherNo[i]);
			count += status;
			mp.put(voucherNo[i], new Integer(status));
		}
		mp.put("admdiv", admdiv);
		mp.put("count", new Integer(count));
		return mp;
	}

	/** Read vouchers become confirmed; a voucher that is unknown or not read is refused. */
	public synchronized void confirmVoucher(String certID, String admdiv, int year, String vtCode,
			String[] eVoucherList) throws Exception {
		for (int i = 0; i < eVoucherList.length; i++) {
			if (!READ.equals(find(admdiv, year, vtCode, eVoucherList[i]).state)) {
				throw new IllegalArgumentException(new StringBuffer("凭证未读取，不能确认：").append(eVoucherList[i]).toString());
			}
		}
		for (int i = 0; i < eVoucherList.length; i++) {
			find(admdiv, year, vtCode, eVoucherList[i]).state = CONFIRMED;
		}
	}

	/** The vouchers go back to sent, to be read again; their failure messages are logged. */
	public synchronized void confirmVoucherFail(String certID, String admdiv, int year, String vtCode,
			String[] eVoucherList, String[] errmsg) throws Exception {
		for (int i = 0; i < eVoucherList.length; i++) {
			find(admdiv, year, vtCode, eVoucherList[i]);
		}
		for (int i = 0; i < eVoucherList.length; i++) {
			find(admdiv, year, vtCode, eVoucherList[i]).state = SENT;
			logger.info(new StringBuffer("凭证 ").append(eVoucherList[i]).append(" 接收失败：")
					.append(errmsg != null && i < errmsg.length ? errmsg[i] : null));
		}
	}

	/** Removes the vouchers. */
	public synchronized void discardVoucher(String certID, String admdiv, int year, String vtCode,
			String[] voucherNo) throws Exception {
		for (int i = 0; i < voucherNo.length; i++) {
			find(admdiv, year, vtCode, voucherNo[i]);
		}
		for (int i = 0; i < voucherNo.length; i++) {
			vouchers.remove(key(admdiv, year, vtCode, voucherNo[i]));
		}
	}

	/** Submits the vouchers from srcOrgType to decOrgType: they become sent, for decOrgType to read. */
	public synchronized void sendVoucher(String certID, String admdiv, String srcOrgType, String decOrgType,
			int year, String vtCode, String[] voucherNo) throws Exception {
		for (int i = 0; i < voucherNo.length; i++) {
			find(admdiv, year, vtCode, voucherNo[i]);
		}
		for (int i = 0; i < voucherNo.length; i++) {
			Voucher vou = find(admdiv, year, vtCode, voucherNo[i]);
			vou.state = SENT;
			vou.dec = decOrgType;
		}
	}

	/** Takes the stamp off the vouchers. */
	public synchronized void cancelStamp(String certID, String admdiv, int year, String vtCode,
			String[] eVoucherList) throws Exception {
		for (int i = 0; i < eVoucherList.length; i++) {
			find(admdiv, year, vtCode, eVoucherList[i]);
		}
		for (int i = 0; i < eVoucherList.length; i++) {
			Voucher vou = find(admdiv, year, vtCode, eVoucherList[i]);
			vou.stampCert = null;
		}
	}

	private Map save(String admdiv, int year, String vtCode, byte[] voucherXml, String stampCert, String signCert)
			throws Exception {
		List list = parse(voucherXml);
		Map mp = new HashMap();
		if (list.isEmpty()) {
			mp.put("result", new Integer(1));
			mp.put("error", "没有凭证");
			return mp;
		}
		for (int i = 0; i < list.size(); i++) {
			Voucher vou = keep(admdiv, year, vtCode, (String[]) list.get(i));
			if (stampCert != null) {
				vou.stampCert = stampCert;
			}
			if (signCert != null) {
				vou.signCert = signCert;
			}
		}
		mp.put("result", new Integer(0));
		mp.put("count", new Integer(list.size()));
		return mp;
	}

	/** Keeps a voucher {number, xml}: a new one is saved, a kept one takes the new content. */
	private Voucher keep(String admdiv, int year, String vtCode, String[] v) {
		String k = key(admdiv, year, vtCode, v[0]);
		Voucher vou = (Voucher) vouchers.get(k);
		if (vou == null) {
			vou = new Voucher();
			vou.no = v[0];
			vou.state = SAVED;
			vouchers.put(k, vou);
		}
		vou.xml = v[1];
		return vou;
	}

	private Voucher find(String admdiv, int year, String vtCode, String no) {
		Voucher vou = (Voucher) vouchers.get(key(admdiv, year, vtCode, no));
		if (vou == null) {
			throw new IllegalArgumentException(new StringBuffer("凭证不存在：").append(no).toString());
		}
		return vou;
	}

	private List select(String govid, String admdiv, int year, String vtCode, String state, int count) {
		List list = new ArrayList();
		String prefix = key(admdiv, year, vtCode, "");
		for (Iterator it = vouchers.entrySet().iterator(); it.hasNext() && list.size() < count;) {
			Map.Entry e = (Map.Entry) it.next();
			Voucher vou = (Voucher) e.getValue();
			if (((String) e.getKey()).startsWith(prefix) && state.equals(vou.state)
					&& (govid == null || govid.length() == 0 || govid.equals(vou.dec))) {
				list.add(vou);
			}
		}
		return list;
	}

	private static String key(String admdiv, int year, String vtCode, String no) {
		return new StringBuffer(admdiv).append('|').append(year).append('|').append(vtCode).append('|').append(no)
				.toString();
	}

	/** The vouchers of a text as {number, xml of the Voucher element}. */
	private static List parse(byte[] voucherXml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(new String(voucherXml))));
		List list = new ArrayList();
		List els = new ArrayList();
		if ("Voucher".equals(doc.getDocumentElement().getTagName())) {
			els.add(doc.getDocumentElement());
		} else {
			NodeList nodes = doc.getElementsByTagName("Voucher");
			for (int i = 0; i < nodes.getLength(); i++) {
				els.add(nodes.item(i));
			}
		}
		for (int i = 0; i < els.size(); i++) {
			Element el = (Element) els.get(i);
			NodeList no = el.getElementsByTagName("VoucherNo");
			if (no.getLength() == 0 || no.item(0).getTextContent().trim().length() == 0) {
				throw new IllegalArgumentException("凭证没有凭证号(VoucherNo)");
			}
			list.add(new String[] { no.item(0).getTextContent().trim(), text(el) });
		}
		return list;
	}

	private static String text(Element el) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(el), new StreamResult(w));
		return w.toString();
	}

	/** The vouchers inside <Vouchers>, null when the list is empty. */
	private static byte[] write(List list) {
		if (list.isEmpty()) {
			return null;
		}
		StringBuffer sb = new StringBuffer("<Vouchers>");
		for (int i = 0; i < list.size(); i++) {
			sb.append(((Voucher) list.get(i)).xml);
		}
		return sb.append("</Vouchers>").toString().getBytes();
	}

	private static class Voucher {
		String no;

		String xml;

		String state;

		String stampCert;

		String signCert;

		String dec;
	}
}
