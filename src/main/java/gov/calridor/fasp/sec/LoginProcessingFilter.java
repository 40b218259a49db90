package gov.calridor.fasp.sec;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.dto.UserInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.acegisecurity.Authentication;
import org.acegisecurity.ui.webapp.AuthenticationProcessingFilter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Acegi's form login. A user signed in is also kept in the session, as the application's
 * filters, actions and tags read it: "currentuser" (the UserDTO of the principal), "usermenu"
 * (the user's menus of the application system appsystem, MenuDTOs) and "loginacctyear" (the
 * accounting year signed in to, the current year, as text). The sign-in is recorded in
 * IFMIS_T_USERLOGIN (the user's code and name, the server, the client, the session and the time),
 * where the cache refresh (UIConfigCacheDAO.setCacheInfo) finds the session's user.
 */
public class LoginProcessingFilter extends AuthenticationProcessingFilter {

	private ICaService caService;

	private byte appsystem;

	private JdbcTemplate jdbcTemplate;

	protected void onSuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response,
			Authentication authResult) throws IOException {
		super.onSuccessfulAuthentication(request, response, authResult);
		UserDTO user = ((UserInfo) authResult.getPrincipal()).getUser();
		request.getSession().setAttribute("currentuser", user);
		request.getSession().setAttribute("loginacctyear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		try {
			request.getSession().setAttribute("usermenu", caService.findMenuForUser(appsystem, user.getUserid()));
		} catch (AppException e) {
			throw new IllegalStateException(e.getMessage());
		}
		jdbcTemplate.update("insert into IFMIS_T_USERLOGIN (LOGID,NAME,SERVERNAME,SERVERPORT,CLIENTIP,SESSIONID,LOGINTIEM) values(?,?,?,?,?,?,?)",
				new Object[] { user.getCode(), user.getName(), request.getServerName(), String.valueOf(request.getServerPort()),
						request.getRemoteAddr(), request.getSession().getId(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
	}

	public void setCaService(ICaService caService) {
		this.caService = caService;
	}

	public void setAppsystem(byte appsystem) {
		this.appsystem = appsystem;
	}

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}
}
