package gov.calridor.fasp.ifmis.template;

/**
 * Business object of the tree menu filter settings, registered as TreeMenuFilterConfigBO.
 */
public class TreeMenuFilterConfigBO {
}
