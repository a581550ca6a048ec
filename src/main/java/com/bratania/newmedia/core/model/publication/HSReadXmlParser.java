/*
 * Builds the in-memory model of one publication from two XML formats. The paper file is walked
 * with VTD-XML cursor navigation into a Paper with its catalogue, pages, areas, expands and shared
 * quote resources. A page file is then streamed with an XmlPull parser, and its news details are
 * merged into the NewsExpand objects the paper parse created, matched by server id.
 * parse_xml_paper must therefore run before parse_xml_page for the same Paper. The static
 * isHDImage flag is written by parse_xml_paper and read by generateResourcePath, so its value is
 * shared by every parse in the process.
 */
package com.bratania.newmedia.core.model.publication;

import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 注意：这里使用了静态变量节省使用内存，因此此解析器一次只能解析一个xml
 */
public class HSReadXmlParser {

	private static int resourceIdSequence = 0;

	/**
	 * Set on every call to parse_xml_paper and read by generateResourcePath, so resource paths
	 * follow the flag of the most recent paper parse rather than a per-call value.
	 */
	private static boolean isHDImage = false;

	/**
	 * Tracks the chain of open element names during a pull parse, as both a list of nodes and a
	 * slash-joined string, so handlers can compare against a full path such as
	 * "/newses/news/images/image".
	 */
	static class XmlPath {

		// 一个路径节点列表
		private LinkedList<String> nodes = new LinkedList<String>();

		// 表示当前所在的路径
		private StringBuffer path = new StringBuffer();

		public XmlPath() {

		}

		/**
		 * Each push adds one list entry and one "/name" segment, which keeps the list and the
		 * string in step for removeLast.
		 */
		public void add(String node) {
			nodes.add(node);
			path.append("/");
			path.append(node);
		}

		public String getLast() {
			return nodes.getLast();
		}

		/**
		 * Cuts the string from its last '/' to the end, e.g. "/newses/news/id" becomes
		 * "/newses/news", then drops the matching list entry. It relies on balanced start and end
		 * tags; on an empty path both lastIndexOf and removeLast fail.
		 */
		public String removeLast() {
			// 移除路径字符串中最后一个路径
			int start = path.lastIndexOf("/");
			path.delete(start, path.length());
			return nodes.removeLast();
		}

		/**
		 * Builds a new String on each call; the pull handlers call it once per event.
		 */
		public String getPath() {
			return path.toString();
		}

	}

	/**
	 * 解析 paper xml 文件
	 */
	public static Paper parse_xml_paper(String filePath,String appId, boolean isHDImage) throws Exception {
		// The flag must be stored before parsing starts, because generateResourcePath reads it
		// while pages and quotes are being built.
		HSReadXmlParser.isHDImage = isHDImage;
		Paper paper = parsePaperXmUseVTD(filePath,appId);
		return paper;
	}

	/**
	 * Returns null when the text is empty or cannot be parsed; a parse failure is logged rather
	 * than thrown to the caller.
	 */
	private static Date parseDate(String date) {
		Date d = null;

		try {
			if (!date.equals("") && date != null) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd");
				d = dateFormat.parse(date);
			}
		} catch (ParseException e) {
			LogUtil.error("解析Date出错", e);
		}

		return d;
	}

	/**
	 * @param filePath
	 */
	public static void parse_xml_page(String filePath, Paper paper) throws Exception {
		LogUtil.debug("Begin to parse page in paper " + paper);
		// The paper must already hold its NewsExpand objects from parse_xml_paper; news in the
		// page file whose id matches none of them are parsed and then dropped.
		parsePageXmlUsePull(filePath, paper);
	}

	/**
	 * 使用 Pull 解析器解析 Page Xml
	 * 
	 * @param filePath
	 * @param paper
	 * @throws Exception
	 */
	private static void parsePageXmlUsePull(String filePath, Paper paper) throws Exception {
		// The path stack is the only record of where the parser is, so every START_TAG must be
		// matched by an END_TAG pop for the path comparisons below to hold.
		XmlPath xmlPath = new XmlPath();

		// 使用pull解析器
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local element name, which is what the path
		// strings compare against.
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		// FileReader decodes with the platform default charset, not with any encoding declared in
		// the XML prolog.
		FileReader reader = new FileReader(filePath);
		try {
		xpp.setInput(reader);
		int eventType = xpp.getEventType();

		// 准备一个新闻列表，对应 paper 中的新闻列表，用以存储新的 page xml 中的新闻
		List<NewsExpand> newses = new ArrayList<NewsExpand>();
		// 从 paper 中得到所有的 newses
		for (Page page : paper.getPageList()) {
			// Gathers every NewsExpand from all pages and areas of the paper, in page, area,
			// expand order, so that END_TAG of a news element can find its targets by id.
			for (Area area : page.getAreaList()) {
				for (Expand expand : area.getExpands()) {
					if (expand instanceof NewsExpand) {
						NewsExpand newsExpand = (NewsExpand) expand;
						newses.add(newsExpand);
					}
				}
			}
		}

		// 临时存储单个 news
		NewsExpand currentNews = null;
		// 临时存储单个 image
		NewsImage currentImage = null;
		// 临时存储单个 video
		NewsVideo currentVideo = null;

		// 如 2010-10-12 15:10:28
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// The loop ends only at END_DOCUMENT, so a truncated file surfaces as an exception from
		// next() rather than as a short result.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				// 将当前的节点名称压入堆栈
				xmlPath.add(xpp.getName());
				String path = xmlPath.getPath();
				// An image or video element opens a new object and appends it to the current news
				// at once; later child elements and text fill it through currentImage or
				// currentVideo.
				if (path.equals("/newses/news/images/image")) {
					currentImage = new NewsImage();
					// The news id element must come before images and videos, because currentNews
					// is only created when the id text is read; otherwise currentNews is null or
					// still the previous news.
					currentNews.getImages().add(currentImage);
				} else if (path.equals("/newses/news/videos/video")) {
					currentVideo = new NewsVideo();
					currentNews.getVideos().add(currentVideo);
				} else if (path.equals("/newses/news/images/image/thum")) {

					// 缩略图属性
					ReusableImage thumbnailImage = new ReusableImage();
					// The thumbnail object is attached before its attributes and URL are read; the
					// TEXT handler for the same path later sets its URL through getThumbnailImage.
					currentImage.setThumbnailImage(thumbnailImage);

					// 解析图像版本类型
					String type = xpp.getAttributeValue(null, "type");
					if (!StringUtil.isNullOrEmpty(type)) {
						thumbnailImage.setType(DataUtil.parseInt(type));
					}

					// 解析position
					String position = xpp.getAttributeValue(null, "point");

					// The point attribute is "x,y,width,height", e.g. "10,20,300,400" gives x 10,
					// y 20, width 300, height 400. A value with fewer than four comma-separated
					// parts, or a part that is not a number, throws out of the method.
					if (!StringUtil.isNullOrEmpty(position)) {
						String[] points = position.split(",");
						float x = Float.parseFloat(points[0]);
						float y = Float.parseFloat(points[1]);
						float width = Float.parseFloat(points[2]);
						float height = Float.parseFloat(points[3]);

						thumbnailImage.setPositionX(x);
						thumbnailImage.setPositionY(y);
						thumbnailImage.setPositionWidth(width);
						thumbnailImage.setPositionHeight(height);
					}
				} else if (path.equals("/newses/news/images/image/orig")) {

					// Same handling as the thumbnail branch, applied to the original-size image of
					// the current image entry.
					ReusableImage origImage = new ReusableImage();
					currentImage.setOrigImage(origImage);

					// 解析图像版本类型
					String type = xpp.getAttributeValue(null, "type");
					if (!StringUtil.isNullOrEmpty(type)) {
						origImage.setType(DataUtil.parseInt(type));
					}

					// 解析position
					String position = xpp.getAttributeValue(null, "point");

					if (!StringUtil.isNullOrEmpty(position)) {
						String[] points = position.split(",");
						float x = Float.parseFloat(points[0]);
						float y = Float.parseFloat(points[1]);
						float width = Float.parseFloat(points[2]);
						float height = Float.parseFloat(points[3]);
						origImage.setPositionX(x);
						origImage.setPositionY(y);
						origImage.setPositionWidth(width);
						origImage.setPositionHeight(height);
					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				// 从堆栈中移除当前的节点名称
				String path = xmlPath.getPath();

				// The path is checked before the pop below, so it still ends with the element
				// being closed; "/newses/news" here means a whole news element has just ended.
				if (path.equals("/newses/news")) {
					// 将临时的 news 放入列表中对应的节点
					for (NewsExpand news : newses) {
						// Every paper news with the same server id receives the copied fields, so
						// duplicate ids in the paper all get the same content; a paper news with
						// no match keeps its earlier values.
						if (news.getServerId().equals(currentNews.getServerId())) {

							news.setTitle(currentNews.getTitle());
							news.setSubtitle(currentNews.getSubtitle());
							news.setCreateTime(currentNews.getCreateTime());
							news.setSource(currentNews.getSource());
							news.setKeywords(currentNews.getKeywords());
							news.setSummary(currentNews.getSummary());
							news.setContent(currentNews.getContent());
							// The image and video lists are assigned by reference, so the paper
							// news and the temporary news share the same list objects.
							news.setImages(currentNews.getImages());
							news.setVideos(currentNews.getVideos());
						}
					}
				}

				// Pops only after the end-tag handling, which keeps the path test above aligned
				// with the element that closed.
				xmlPath.removeLast();
			} else if (eventType == XmlPullParser.TEXT) {
				// TEXT events also arrive for whitespace between tags; such text is ignored
				// because its path is a container path that matches none of the leaf paths below.
				String path = xmlPath.getPath();

				String text = xpp.getText();
				// Each id text starts a fresh temporary news, which is what separates one news
				// element from the next; fields read before the id would go to the previous news.
				if (path.equals("/newses/news/id")) {
					// 创建一个临时的 news 对象
					currentNews = new NewsExpand();
					currentNews.setServerId(text);
					if (currentNews == null) {
						LogUtil.debug("Can't find news from newses, the id is " + text);
					}
				} else if (path.equals("/newses/news/title")) {
					currentNews.setTitle(text);
				} else if (path.equals("/newses/news/subtitle")) {
					currentNews.setSubtitle(text);
				} else if (path.equals("/newses/news/createtime")) {
					// Text that does not fit "yyyy-MM-dd HH:mm:ss" throws ParseException out of
					// this method.
					currentNews.setCreateTime(dateFormat.parse(text));

				} else if (path.equals("/newses/news/source")) {
					currentNews.setSource(text);
				} else if (path.equals("/newses/news/keywords")) {
					currentNews.setKeywords(text);
				} else if (path.equals("/newses/news/newsprospectus")) {
					currentNews.setSummary(text);
				} else if (path.equals("/newses/news/content")) {
					currentNews.setContent(text);
				} else if (path.equals("/newses/news/images/image/thum")) {
					// Needs the thum START_TAG to have created the thumbnail first; the orig
					// branch below has the same dependency.
					currentImage.getThumbnailImage().setUrl(text);
				} else if (path.equals("/newses/news/images/image/orig")) {
					currentImage.getOrigImage().setUrl(text);
				} else if (path.equals("/newses/news/videos/video/cover")) {
					currentVideo.setCover(text);
				} else if (path.equals("/newses/news/videos/video/address")) {
					currentVideo.setAddress(text);
				}
			}

			// The loop ends only at END_DOCUMENT. The reader is closed even when an exception
			// leaves it.
			eventType = xpp.next();
		}
		} finally {
		// Closing in finally means the file handle is released whether the loop ends normally or
		// by any parse, date or number exception.
		reader.close();
		}
	}

	// 使用VTD 解析paper xml
	private static Paper parsePaperXmUseVTD(String filePath,String paperAppId) throws Exception {
		// Stays null when the file is not well-formed XML or its root is not a paper element; in
		// the second case nothing is logged.
		Paper paper = null;
		try {
			HashMap<String, Quote> quotes = new HashMap<String, Quote>();
			VTDGen vg = new VTDGen();
			// Parses with namespace awareness on; a false return goes to the else branch near the
			// end, which logs that the paper node does not exist.
			if (vg.parseFile(filePath, true)) {
				VTDNav vn = vg.getNav();
				// All later navigation is relative to this cursor, so each child lookup below
				// depends on where the previous lookup left it.
				vn.toElement(VTDNav.ROOT);
				// paper 节点
				if (vn.matchElement("paper")) {
					paper = new Paper();
					LogUtil.debug("Create new paper object");
					// paper -> paperid 节点
					String paperid;
					// Children are read in a fixed order: FIRST_CHILD finds the first child with
					// the name and each NEXT_SIBLING searches forward from the cursor. A failed
					// move leaves the cursor where it was, so an element that appears earlier than
					// expected is never found.
					if (vn.toElement(VTDNav.FIRST_CHILD, "paperid")) {
						if (vn.getText() != -1) {
							paperid = vn.toString(vn.getText());
							// The server id is set first because generateResourcePath reads it to
							// build every resource path later in this parse.
							paper.setServerId(paperid);
						}
					} else
						LogUtil.debug("Node paper > paperid not exist");
					// paper 节点 -> cover 节点
					String cover = null;
					if (vn.toElement(VTDNav.NEXT_SIBLING, "cover")) {
						if (vn.getText() != -1) {
							cover = vn.toString(vn.getText());

						}
					} else
						LogUtil.debug("Node paper > cover not exist");
					// pubdate
					String pubdate = null;
					if (vn.toElement(VTDNav.NEXT_SIBLING, "pubdate")) {
						if (vn.getText() != -1) {
							pubdate = vn.toString(vn.getText());
							paper.setPubDate(pubdate);
						}
					} else
						LogUtil.debug("Node paper > pubdate not exist");
					// papername
					String papername = null;
					if (vn.toElement(VTDNav.NEXT_SIBLING, "papername")) {
						if (vn.getText() != -1) {
							papername = vn.toString(vn.getText());
							paper.setName(papername);
						}
					} else
						LogUtil.debug("Node paper > papername not exist");
					// publisher
					String publisher = null;
					if (vn.toElement(VTDNav.NEXT_SIBLING, "publisher")) {
						if (vn.getText() != -1) {
							publisher = vn.toString(vn.getText());
							paper.setPublisher(publisher);
						}
					} else
						LogUtil.debug("Node paper > publisher not exist");
					// catalogue节点
					if (vn.toElement(VTDNav.NEXT_SIBLING, "catalogue")) {
						// catalogueitem节点
						CatalogItem rootCataLogItem = new CatalogItem();
						paper.setCatalogItem(rootCataLogItem);
						// Counts catalogue items only so the debug messages can say which item
						// lacks a field.
						int i = 0;
						// Each item becomes a direct child of one root CatalogItem, so the
						// catalogue is stored as a single flat level.
						if (vn.toElement(VTDNav.FIRST_CHILD, "item")) {
							do {
								CatalogItem catalogItem = new CatalogItem();
								catalogItem.setParent(rootCataLogItem);
								rootCataLogItem.getChildren().add(catalogItem);
								if (vn.toElement(VTDNav.FIRST_CHILD, "name")) {
									if (vn.getText() != -1) {
										String name = null;
										name = vn.toString(vn.getText());
										catalogItem.setName(name);
									}
								} else {
									LogUtil.debug("Node paper > catalogue > item[" + i + "] > name not exist");
								}
								if (vn.toElement(VTDNav.NEXT_SIBLING, "startpage")) {
									if (vn.getText() != -1) {
										String startpage = vn.toString(vn.getText());
										catalogItem.setStartPage(DataUtil.parseInt(startpage));
									}
								} else {
									LogUtil.debug("Node paper > catalogue > item[" + i + "] > startpage not exist");
								}
								if (vn.toElement(VTDNav.NEXT_SIBLING, "endpage")) {
									if (vn.getText() != -1) {
										String endpage = vn.toString(vn.getText());
										catalogItem.setEndPage(DataUtil.parseInt(endpage));
									}
								} else {
									LogUtil.debug("Node paper > catalogue > item[" + i + "] > endpage not exist");
								}
								// Returns the cursor from the item's last child to the item, so
								// the next NEXT_SIBLING search compares items rather than fields.
								vn.toElement(VTDNav.PARENT);
								i++;
							} while (vn.toElement(VTDNav.NEXT_SIBLING, "item"));
							// Moves back from the last item to catalogue, so the search for pages
							// starts among the paper's children.
							vn.toElement(VTDNav.PARENT);
						}
					} else {
						LogUtil.debug("Node paper > catalogue not exist");
					}
					// pages节点
					if (vn.toElement(VTDNav.NEXT_SIBLING, "pages")) {
						// page节点
						int i = 0;
						// Each page is appended to the paper in document order, with a
						// back-reference to the paper set before its children are read.
						if (vn.toElement(VTDNav.FIRST_CHILD, "page")) {
							do {
								Page page = new Page();
								page.setPaper(paper);
								paper.getPageList().add(page);
								// pageXml节点
								if (vn.toElement(VTDNav.FIRST_CHILD, "pagexml")) {
									Resource pageXml = null;
									// A refquote attribute means the resource is defined once in
									// the quotes section. The first reference registers a Quote
									// under its ref id and later references reuse that instance,
									// so e.g. two pages both citing "q1" share one Quote that the
									// quotes section later fills with url and path.
									if (vn.hasAttr("refquote")) {
										String refid = vn.toString(vn.getAttrVal("refquote"));
										Quote quote = new Quote();
										quote.setRefId(refid);
										pageXml = quote;
										if (!quotes.containsKey(quote.getRefId())) {
											quotes.put(quote.getRefId(), quote);
										}
										// Reading back from the map, rather than keeping the new
										// Quote, is what makes repeated references resolve to the
										// same object.
										pageXml = quotes.get(quote.getRefId());
									} else if (vn.getText() != -1) {
										String pageXmlCode = vn.toString(vn.getText());
										pageXml = new Resource();
										pageXml.setUrl(pageXmlCode);
										LogUtil.debug("Page xml res code " + pageXmlCode);
										// The path depends on the paper server id and the URL's
										// hash code, so paperid must already be set for this path
										// to use it.
										pageXml.setPath(generateResourcePath(paper,paperAppId, pageXml));
									}
									if (pageXml != null) {
										// 2: xml 资源
										pageXml.setType(2);
										page.setPageXml(pageXml);
									}
								} else {
									LogUtil.debug("Node paper > pages > page[" + i + "] > pagexml not exist");
								}
								// pageid节点
								String pageid = null;
								if (vn.toElement(VTDNav.NEXT_SIBLING, "pageid")) {
									if (vn.getText() != -1) {
										pageid = vn.toString(vn.getText());
										page.setServerId(pageid);
									}
								} else
									LogUtil.debug("Node paper > pages > page[" + i + "] > pageid not exist");
								// categoryname节点
								String pagecategory = null;
								if (vn.toElement(VTDNav.NEXT_SIBLING, "categoryname")) {
									if (vn.getText() != -1) {
										pagecategory = vn.toString(vn.getText());
									}
								} else
									LogUtil.debug("Node paper > pages > page[" + i + "] > pageid not exist");
								// pagename、pagecategory节点只跳过
								vn.toElement(VTDNav.NEXT_SIBLING, "pagename");
								// Both calls only advance the cursor past these elements if
								// present; their text is not stored.
								vn.toElement(VTDNav.NEXT_SIBLING, "pagecategory");
								// pageimg节点
								if (vn.toElement(VTDNav.NEXT_SIBLING, "pageimg")) {
									Resource pageimageResource = null;
									if (vn.hasAttr("refquote")) {
										String refid = vn.toString(vn.getAttrVal("refquote"));
										Quote quote = new Quote();
										quote.setRefId(refid);
										pageimageResource = quote;
										if (!quotes.containsKey(quote.getRefId())) {
											quotes.put(quote.getRefId(), quote);
										}
										pageimageResource = quotes.get(quote.getRefId());
									} else if (vn.getText() != -1) {
										String url = vn.toString(vn.getText());
										pageimageResource = new Resource();
										pageimageResource.setUrl(url);
										LogUtil.debug("Page image res code " + url);
										pageimageResource.setPath(generateResourcePath(paper,paperAppId, pageimageResource));
									}
									if (pageimageResource != null) {
										// 1: 图片资源
										pageimageResource.setType(1);
										page.setImage(pageimageResource);
									}
								} else {
									LogUtil.debug("Node paper > pages > page[" + i + "] > pageimg not exist");
								}
								// thumbnail
								if (vn.toElement(VTDNav.NEXT_SIBLING, "thumbnail")) {
									Resource thumbnail = null;
									if (vn.hasAttr("refquote")) {
										String refid = vn.toString(vn.getAttrVal("refquote"));
										Quote quote = new Quote();
										quote.setRefId(refid);
										thumbnail = quote;
										if (!quotes.containsKey(quote.getRefId())) {
											quotes.put(quote.getRefId(), quote);
										}
										thumbnail = quotes.get(quote.getRefId());
									} else if (vn.getText() != -1) {
										String url = vn.toString(vn.getText());
										thumbnail = new Resource();
										thumbnail.setUrl(url);
										thumbnail.setPath(generateResourcePath(paper,paperAppId, thumbnail));
									}
									if (thumbnail != null) {
										thumbnail.setType(1);
										page.setThumbnail(thumbnail);
									}
								} else {
									LogUtil.debug("Node paper > pages > page[" + i + "] > thumbnail not exist");
								}

								// areas节点
								if (vn.toElement(VTDNav.NEXT_SIBLING, "areas")) {
									// area节点
									int j = 0;
									// Each area is attached to its page before its children are
									// read, so expands created below can point back to it.
									if (vn.toElement(VTDNav.FIRST_CHILD, "area")) {
										do {
											Area area = new Area();
											area.setPage(page);
											page.getAreaList().add(area);
											String areaid = null;
											if (vn.toElement(VTDNav.FIRST_CHILD, "areaid")) {
												if (vn.getText() != -1) {
													areaid = vn.toString(vn.getText());
													area.setServerId(areaid);
												}
											} else {
												LogUtil.debug("Node paper > pages > page[" + i + "] > areas > area["
														+ j + "] > areaid not exist");
											}
											// layout节点
											if (vn.toElement(VTDNav.NEXT_SIBLING, "layout")) {
												// Each point element carries x and y attributes,
												// read in order into the area's point list; a
												// missing or non-numeric value throws and ends the
												// whole parse in the catch below.
												if (vn.toElement(VTDNav.FIRST_CHILD, "point")) {
													do {
														String xStr = vn.toString(vn.getAttrVal("x"));
														String yStr = vn.toString(vn.getAttrVal("y"));
														float x = Float.parseFloat(xStr);
														float y = Float.parseFloat(yStr);
														AreaPoint areaPoint = new AreaPoint();
														areaPoint.setX(x);
														areaPoint.setY(y);
														area.getPointList().add(areaPoint);
													} while (vn.toElement(VTDNav.NEXT_SIBLING, "point"));
												} else {
													LogUtil.debug("Node paper > pages > page[" + i + "] > areas > area["
															+ j + "] > layout > point not exist");
												}
												// Returns from the last point to layout, so clipping
												// is searched among the area's children.
												vn.toElement(VTDNav.PARENT);
											} else {
												LogUtil.debug("Node paper > pages > page[" + i + "] > areas > area["
														+ j + "] > layout not exist");
											}
											// clipping
											if (vn.toElement(VTDNav.NEXT_SIBLING, "clipping")) {
												// Handled like pageimg: either a shared quote by
												// refquote or a URL in the text, typed as an image
												// resource.
												Resource clipping = null;
												if (vn.hasAttr("refquote")) {
													String refid = vn.toString(vn.getAttrVal("refquote"));
													Quote quote = new Quote();
													quote.setRefId(refid);
													clipping = quote;
													if (!quotes.containsKey(quote.getRefId())) {
														quotes.put(quote.getRefId(), quote);
													}
													clipping = quotes.get(quote.getRefId());
												} else if (vn.getText() != -1) {
													String url = vn.toString(vn.getText());
													clipping = new Resource();
													clipping.setUrl(url);
													clipping.setPath(generateResourcePath(paper,paperAppId, clipping));
												}
												if (clipping != null) {
													clipping.setType(1);
													area.setClipping(clipping);
												}
											} else {
												LogUtil.debug("Node paper > pages > page[" + i + "] > areas > area["
														+ j + "] > clipping not exist");
											}
											// expands节点
											if (vn.toElement(VTDNav.NEXT_SIBLING, "expands")) {
												// expand节点
												int k = 0;
												// The expand's type text selects the expand class
												// and the set and order of child elements read from
												// the value element.
												if (vn.toElement(VTDNav.FIRST_CHILD, "expand")) {
													do {
														// Type 节点
														if (vn.toElement(VTDNav.FIRST_CHILD, "type")) {
															// Stays null when the type element has no text.
															String type = null;
															if (vn.getText() != -1) {
																type = vn.toString(vn.getText());
															}
															// The value element is required; without it no
															// expand object is created for this entry.
															if (vn.toElement(VTDNav.NEXT_SIBLING, "value")) {
																if (type.equals("news")) {
																	NewsExpand news = new NewsExpand();
																	news.setArea(area);
																	area.getExpands().add(news);
																	if (vn.toElement(VTDNav.FIRST_CHILD, "newsid")) {
																		if (vn.getText() != -1) {
																			String newsid = vn.toString(vn.getText());
																			news.setServerId(newsid);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "title")) {
																		if (vn.getText() != -1) {
																			String title = vn.toString(vn.getText());
																			news.setTitle(title);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "keywords")) {
																		if (vn.getText() != -1) {
																			String keywords = vn.toString(vn.getText());
																			news.setKeywords(keywords);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "category")) {
																		if (vn.getText() != -1) {
																			String keywords = vn.toString(vn.getText());
																			news.setCategory(keywords);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1) {
																			String desc = vn.toString(vn.getText());
																			news.setDescription(desc);
																		}
																	}
																	// Brings the cursor from the last field read back to
																	// value; each type branch ends the same way.
																	vn.toElement(VTDNav.PARENT);
																} else if (type.equals("product")) {
																	ProductExpand product = new ProductExpand();
																	product.setArea(area);
																	area.getExpands().add(product);
																	if (vn.toElement(VTDNav.FIRST_CHILD, "productid")) {
																		if (vn.getText() != -1) {
																			String productid = vn.toString(vn
																					.getText());
																			product.setServerId(productid);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1) {
																			String desc = vn.toString(vn.getText());
																			product.setDescription(desc);
																		}
																	}
																	vn.toElement(VTDNav.PARENT);
																} else if (type.equals("phone")) {
																	PhoneExpand phone = new PhoneExpand();
																	phone.setArea(area);
																	area.getExpands().add(phone);
																	if (vn.toElement(VTDNav.FIRST_CHILD, "phone")) {
																		if (vn.getText() != -1) {
																			String number = vn.toString(vn.getText());
																			phone.setNumber(number);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1) {
																			String desc = vn.toString(vn.getText());
																			phone.setDescription(desc);
																		}
																	}
																	vn.toElement(VTDNav.PARENT);
																} else if (type.equals("sms")) {
																	SMSExpand smsExpand = new SMSExpand();
																	smsExpand.setArea(area);
																	area.getExpands().add(smsExpand);
																	if (vn.toElement(VTDNav.FIRST_CHILD, "phone")) {
																		if (vn.getText() != -1) {
																			String phone = vn.toString(vn.getText());
																			smsExpand.setPhone(phone);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "content")) {
																		if (vn.getText() != -1) {
																			String content = vn.toString(vn.getText());
																			smsExpand.setContent(content);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1) {
																			String desc = vn.toString(vn.getText());
																			smsExpand.setDescription(desc);
																		}
																	}
																	vn.toElement(VTDNav.PARENT);
																} else if (type.equals("email")) {
																	EmailExpand emailExpand = new EmailExpand();
																	emailExpand.setArea(area);
																	area.getExpands().add(emailExpand);
																	if (vn.toElement(VTDNav.FIRST_CHILD, "address")) {
																		if (vn.getText() != -1) {
																			String address = vn.toString(vn.getText());
																			emailExpand.setAddress(address);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "title")) {
																		if (vn.getText() != -1) {
																			String title = vn.toString(vn.getText());
																			emailExpand.setTitle(title);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "content")) {
																		if (vn.getText() != -1) {
																			String content = vn.toString(vn.getText());
																			emailExpand.setContent(content);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1) {
																			String desc = vn.toString(vn.getText());
																			emailExpand.setDescription(desc);
																		}
																	}
																	vn.toElement(VTDNav.PARENT);
																} else if (type.equals("link")) {
																	LinkExpand linkExpand = new LinkExpand();
																	linkExpand.setArea(area);
																	area.getExpands().add(linkExpand);
																	if (vn.toElement(VTDNav.FIRST_CHILD, "url")) {
																		if (vn.getText() != -1) {
																			String url = vn.toString(vn.getText());
																			linkExpand.setUrl(url);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1) {
																			String desc = vn.toString(vn.getText());
																			linkExpand.setDescription(desc);
																		}
																	}
																	vn.toElement(VTDNav.PARENT);
																} else if (type.equals("map")) {
																	MapExpand mapExpand = new MapExpand();
																	mapExpand.setArea(area);
																	area.getExpands().add(mapExpand);

																	if (vn.toElement(VTDNav.FIRST_CHILD, "lat")) {
																		if (vn.getText() != -1) {
																			mapExpand.setLat(Float.parseFloat(vn
																					.toString(vn.getText())));
																		}

																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "lon")) {
																		if (vn.getText() != -1) {
																			mapExpand.setLon(Float.parseFloat(vn
																					.toString(vn.getText())));
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "name")) {
																		if (vn.getText() != -1) {
																			String name = vn.toString(vn.getText());
																			mapExpand.setName(name);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1) {
																			String desc = vn.toString(vn.getText());
																			mapExpand.setDescription(desc);
																		}
																	}
																	vn.toElement(VTDNav.PARENT);
																} else if (type.equals("profile")) {
																	ProfileExpand profileExpand = new ProfileExpand();
																	profileExpand.setArea(area);
																	area.getExpands().add(profileExpand);
																	if (vn.toElement(VTDNav.FIRST_CHILD, "userid")) {
																		if (vn.getText() != -1) {
																			String userId = vn.toString(vn.getText());
																			profileExpand.setUserId(userId);
																		}
																	}
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1) {
																			String desc = vn.toString(vn.getText());
																			profileExpand.setDescription(desc);
																		}
																	}
																	vn.toElement(VTDNav.PARENT);
																}
																// 应用类型
																else if (type.equals("application")) {

																	// An application value is read as up to sixteen
																	// optional fields in fixed order; any field not
																	// found stays null and is passed to the AppItem as
																	// null.
																	String appId = null; // 应用 ID
																	String appName = null; // 应用名称
																	String appValue = null; // 应用给服务器端值，如快照给服务器端的值就是
																	// 快照ID，打开链接就是打开的url
																	String appType = null; // 应用类型：快照、栏目、链接
																	String expandParam = null; // 扩展参数
																	String nodeType = null; // 节点类型：共享广播、私有广播、PagePublic、等
																	String iconURL = null; // 图标地址
																	String addType = null; // 添加类型
																	String appDetail = null; // 应用详细说明地址
																	String webStyle = null; // web型应用展示样式
																	String webMode = null; // web型应用展示方式
																	String refId = null; // 引用ID
																	String imageQuality = null; // 图片质量
																	String topUrl = null; // 当返回顶部时，跳转到哪里去
																	String topTitle = null; // 返回顶部的按钮名称
																	String topImg = null; // 返回顶部的图片地址
																	String appDesc = null; // 应用说明

																	// 应用ID
																	if (vn.toElement(VTDNav.FIRST_CHILD, "appid")) {
																		// Every field below follows the same pattern: a
																		// missing element leaves the cursor in place, so the
																		// next lookup still searches from the last field
																		// found.
																		if (vn.getText() != -1)
																			appId = vn.toString(vn.getText());
																	}
																	// 名称
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "appname")) {
																		if (vn.getText() != -1)
																			appName = vn.toString(vn.getText());
																	}
																	// 链接地址（值）
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "appvalue")) {
																		if (vn.getText() != -1)
																			appValue = vn.toString(vn.getText());
																	}
																	// 类型
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "apptype")) {
																		if (vn.getText() != -1)
																			appType = vn.toString(vn.getText());
																	}

																	// 扩展参数
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "expandparam")) {
																		if (vn.getText() != -1)
																			expandParam = vn.toString(vn.getText());
																	}
																	// 节点类型
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "nodetype")) {
																		if (vn.getText() != -1)
																			nodeType = vn.toString(vn.getText());
																	}
																	// 详细说明地址
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "appdetail")) {
																		if (vn.getText() != -1)
																			appDetail = vn.toString(vn.getText());
																	}
																	// 图标地址
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "icon")) {
																		if (vn.getText() != -1)
																			iconURL = vn.toString(vn.getText());
																	}
																	// 添加类型
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "addtype")) {
																		if (vn.getText() != -1)
																			addType = vn.toString(vn.getText());
																	}
																	// 应用说明
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "desc")) {
																		if (vn.getText() != -1)
																			appDesc = vn.toString(vn.getText());
																	}
																	// Web型应用展示模式
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "show_type")) {
																		if (vn.getText() != -1)
																			webMode = vn.toString(vn.getText());
																	}
																	// 引用ID
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "refid")) {
																		if (vn.getText() != -1)
																			refId = vn.toString(vn.getText());
																	}
																	// 图片质量
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "hd_quality")) {
																		if (vn.getText() != -1)
																			imageQuality = vn.toString(vn.getText());
																	}

																	// Web,展示内容
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "show_content")) {
																		if (vn.getText() != -1)
																			webStyle = vn.toString(vn.getText());
																	}
																	// 顶部图标的跳转地址
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "top_url")) {
																		if (vn.getText() != -1)
																			topUrl = vn.toString(vn.getText());
																	}
																	// 返回顶部的按钮名称
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "top_title")) {
																		if (vn.getText() != -1)
																			topTitle = vn.toString(vn.getText());
																	}

																	// 返回顶部 的图片地址
																	if (vn.toElement(VTDNav.NEXT_SIBLING, "top_img")) {
																		if (vn.getText() != -1)
																			topImg = vn.toString(vn.getText());
																	}

																	// All collected fields go to one AppItem, which is
																	// shared by whichever AppExpand subclass is chosen
																	// below.
																	AppItem appItem = new AppItem(); // 应用项对象
																	appItem.setAppId(appId);
																	appItem.setAppName(appName);
																	appItem.setAppValue(appValue);
																	appItem.setAppType(appType);
																	appItem.setExpendParam(expandParam);
																	appItem.setNodeType(nodeType);
																	appItem.setAppDetail(appDetail);
																	appItem.setIcon(iconURL);
																	appItem.setAddType(addType);
																	// The banner is always set to an empty string here;
																	// the XML has no banner field.
																	appItem.setBanner("");
																	appItem.setRefId(refId);

																	// 将跳转地址，返回地址和返回图片的地址也同时保存
																	appItem.setTopUrl(topUrl);
																	appItem.setTopTitle(topTitle);
																	appItem.setTopImg(topImg);

																	// 解析图像质量
																	try {
																		// A null or non-numeric value throws
																		// NumberFormatException and falls back to 0, e.g.
																		// "2" gives 2, while "hd" or a missing element gives
																		// 0.
																		int hdQuality = Integer.parseInt(imageQuality);
																		appItem.setImageQuality(hdQuality);
																	} catch (NumberFormatException e) {

																		appItem.setImageQuality(0);
																	}

																	// 解析app的webmode值
																	try {
																		// Unlike image quality, a missing or non-numeric
																		// show_type leaves the AppItem's web mode at
																		// whatever value it already had.
																		int value = Integer.parseInt(webMode);
																		appItem.setWebMode(value);
																	} catch (NumberFormatException e) {
																	}

																	appItem.setWebStyle(webStyle);

																	AppExpand appExpand = null;
																	// The app type and expand parameter choose the
																	// subclass. Type "1" gives single ("1") or multi
																	// ("2") publication, "2" weibo, "4" yellow page, "5"
																	// URL and "6" business weibo. Any other combination
																	// leaves appExpand null.
																	if ("1".equals(appType)) { // 快照
																		if ("1".equals(expandParam)) {// 节点类型：1
																			// 表示单快照
																			SinglePublicationAppExpand singlePublicationAppExpand = new SinglePublicationAppExpand();
																			// expandproperty is searched after the last
																			// application field found, so it must come after
																			// them in the document; its three children fill the
																			// paper id, paper name and page id.
																			if (vn.toElement(VTDNav.NEXT_SIBLING, "expandproperty")) { // 快照扩展属性

																				String journalName = null;
																				String journalId = null;
																				String lytId = null;
																				// 快照名称
																				if (vn.toElement(VTDNav.FIRST_CHILD, "journalname")) {
																					if (vn.getText() != -1)
																						journalName = vn.toString(vn
																								.getText());
																				}
																				// 快照ID
																				if (vn.toElement(VTDNav.NEXT_SIBLING, "journalid")) {
																					if (vn.getText() != -1)
																						journalId = vn.toString(vn
																								.getText());
																				}
																				// 版面ID
																				if (vn.toElement(VTDNav.NEXT_SIBLING, "lytid")) {
																					if (vn.getText() != -1)
																						lytId = vn.toString(vn
																								.getText());
																				}

																				singlePublicationAppExpand
																						.setPaperId(journalId);
																				singlePublicationAppExpand
																						.setPaperName(journalName);
																				singlePublicationAppExpand
																						.setPageId(lytId);

																				vn.toElement(VTDNav.PARENT);
																			}
																			appExpand = singlePublicationAppExpand;
																		} else if ("2".equals(expandParam)) { // 多快照
																			MultiPublicationAppExpand multiPublicationAppExpand = new MultiPublicationAppExpand();
																			appExpand = multiPublicationAppExpand;
																		}

																	} else if ("2".equals(appType)) { // 微博应用
																		WeiboAppExpand weiboAppExpand = new WeiboAppExpand();
																		// Expand parameters 4 and 6 give display type 4, and
																		// 3 and 5 give display type 3; the source type is 2
																		// for 4 and 3, and 1 for 6 and 5. Any other value
																		// keeps the weibo expand's defaults.
																		if ("4".equals(expandParam)) { // 该用户的微博内容
																			weiboAppExpand.setDisplayType(4);
																			weiboAppExpand.setSourceType(2);
																		} else if ("6".equals(expandParam)) { // 该用户多微博内容
																			weiboAppExpand.setDisplayType(4);
																			weiboAppExpand.setSourceType(1);
																		} else if ("3".equals(expandParam)) { // 该用户的多账号微博转发、评论内容
																			weiboAppExpand.setDisplayType(3);
																			weiboAppExpand.setSourceType(2);
																		} else if ("5".equals(expandParam)) { // 该用户的多账号微博转发、评论内容
																			weiboAppExpand.setDisplayType(3);
																			weiboAppExpand.setSourceType(1);
																		}

																		appExpand = weiboAppExpand;

																	} else if ("5".equals(appType)) { // URL响应事件
																		URLAppExpand urlAppExpand = new URLAppExpand();
																		// For URL apps the expand parameter itself is taken
																		// as the URL to open.
																		urlAppExpand.setUrl(expandParam);
																		appExpand = urlAppExpand;
																	} else if ("4".equals(appType)) { // 电话黄页
																		YellowPageAppExpand yellowPageAppExpand = new YellowPageAppExpand();
																		appExpand = yellowPageAppExpand;
																	} else if ("6".equals(appType)) { // 商业微博
																		BusinessWeiboAppExpand businessWeiboAppExpand = new BusinessWeiboAppExpand();
																		appExpand = businessWeiboAppExpand;
																	}

																	// Only a chosen subclass is attached to the area; an
																	// unrecognized type combination is logged with a
																	// fresh exception and the application entry is
																	// dropped.
																	if (appExpand != null) {
																		appExpand.setAppItem(appItem);
																		appExpand.setDescription(appDesc);
																		appExpand.setArea(area);
																		area.getExpands().add(appExpand);
																	} else {
																		LogUtil.error("The app expand is null",
																				new NullPointerException());
																	}

																	// Returns from the last application field to value,
																	// matching the other type branches.
																	vn.toElement(VTDNav.PARENT);
																}
															} else
																LogUtil.debug("Node paper > pages > page[" + i
																		+ "] > areas > area[" + j + "] > expands > expand["
																		+ k + "] > value not exist");

															// Moves from value back to expand, so the next
															// NEXT_SIBLING search compares expand elements.
															vn.toElement(VTDNav.PARENT);
														} else
															LogUtil.debug("Node paper > pages > page[" + i
																	+ "] > areas > area[" + j + "] > expands > expand["
																	+ k + "] > type not exist");
														// Counts expands only for the debug messages,
														// including entries that had no type or value.
														k++;
													} while (vn.toElement(VTDNav.NEXT_SIBLING, "expand"));
													// Moves from the last expand back to expands, so
													// pointhander is searched among the area's children.
													vn.toElement(VTDNav.PARENT);
												}
											} else {
												LogUtil.debug("Node paper > pages > page[" + i + "] > areas > area["
														+ j + "] > expands not exist");
											}

											// pointhander 节点(区域中的窗口)
											if (vn.toElement(VTDNav.NEXT_SIBLING, "pointhander")) {
												// The overlay position and kind come from attributes
												// of the pointhander element rather than from child
												// elements.
												String x = vn.toString(vn.getAttrVal("x"));
												String y = vn.toString(vn.getAttrVal("y"));
												String type = vn.toString(vn.getAttrVal("type"));

												// An overlay is created only when both x and y are
												// non-empty; the type is not checked before being
												// parsed.
												if (!StringUtil.isNullOrEmpty(x) && !StringUtil.isNullOrEmpty(y)) {
													float overlayX = DataUtil.parseFloat(x);
													float overlayY = DataUtil.parseFloat(y);
													int overlayType = DataUtil.parseInt(type);

													LogUtil.debug("Node paper > pages > page[" + i + "] > areas > area[" + j + "] > pointhander x " + x + " y " + y + " type " + type);

													AreaOverlay areaOverlay = new AreaOverlay();
													areaOverlay.setArea(area);
													area.setAreaOverlay(areaOverlay);
													areaOverlay.setX(overlayX);
													areaOverlay.setY(overlayY);
													areaOverlay.setOverlay(overlayType);
												}
											}
											// Moves from the area's last child back to the area,
											// so the loop condition searches for the next area
											// sibling.
											vn.toElement(VTDNav.PARENT);
											j++;
										} while (vn.toElement(VTDNav.NEXT_SIBLING, "area"));
										vn.toElement(VTDNav.PARENT);
									}
									vn.toElement(VTDNav.PARENT);
								} else {
									LogUtil.debug("Node paper > pages > page[" + i + "] > areas not exist");
									// If none of the page's children were found, the cursor is
									// still on the page, and moving to its parent would land on
									// pages and break the page loop, so the move happens only when
									// the cursor is on a child.
									if (!vn.matchElement("page"))
										vn.toElement(VTDNav.PARENT);
								}
								i++;
							} while (vn.toElement(VTDNav.NEXT_SIBLING, "page"));
							vn.toElement(VTDNav.PARENT);
						}
					} else {
						LogUtil.debug("Node paper > pages not exist");
					}
					// quotes
					if (vn.toElement(VTDNav.NEXT_SIBLING, "quotes")) {
						// quote节点
						int i = 0;
						// Runs after all pages, so every refquote has already registered its Quote
						// and set its type before the url and path are filled in here.
						if (vn.toElement(VTDNav.FIRST_CHILD, "quote")) {
							do {
								Quote quote = null;
								if (vn.toElement(VTDNav.FIRST_CHILD, "id")) {
									if (vn.getText() != -1) {
										String id = vn.toString(vn.getText());
										quote = quotes.get(id);
										// Only quotes referenced from some page or area become
										// required resources of the paper; each registered Quote
										// is added once per quote element that names it.
										if (quote != null) {
											paper.addRequiredResource(quote);
										} else {
											LogUtil.debug(">>>>>>>>>> Quote is null " + id);
											vn.toElement(VTDNav.PARENT);
											// In a do-while, continue jumps to the loop condition,
											// so the cursor is first moved back to the quote
											// element to let the next sibling search work.
											continue;
										}
									}
								} else {
									LogUtil.debug("Node paper > quotes > quote[" + i + "] > id not exist");
								}

								if (vn.toElement(VTDNav.NEXT_SIBLING, "type")) {
									// The type element is only stepped over; the quote's type
									// comes from how it was referenced in the pages.
									vn.getText();
								} else {
									LogUtil.debug("Node paper > quotes > quote[" + i + "] > type not exist");
								}
								if (vn.toElement(VTDNav.NEXT_SIBLING, "url")) {
									if (vn.getText() != -1) {
										String url = vn.toString(vn.getText());
										quote.setUrl(url);
										// The path uses the type set during the page walk, so a
										// quote referenced as pagexml gets ".xml" and one
										// referenced as an image gets ".pic".
										quote.setPath(generateResourcePath(paper, paperAppId, quote));
									}
								} else {
									LogUtil.debug("Node paper > quotes > quote[" + i + "] > url not exist");
								}
								vn.toElement(VTDNav.PARENT);
								i++;
							} while (vn.toElement(VTDNav.NEXT_SIBLING, "quote"));
							vn.toElement(VTDNav.PARENT);
						}
					} else {
						LogUtil.debug("Node paper > quotes not exist");
					}
				}
			} else {
				LogUtil.debug("Node paper not exist");
			}
		} catch (Exception e) {
			// Any failure is logged and the source file is removed so a later attempt does not
			// reuse it; the exception is not rethrown.
			LogUtil.error("Parse paper xml use vtd fault", e);
			// 将本次解析出错的文件删除
			File xmlFile = new File(filePath);
			boolean isXmlFileDeleted = xmlFile.delete();
			LogUtil.debug("Delete wrong xml file " + xmlFile.getPath() + " " + isXmlFileDeleted);

			// The archive of the same name with ".zip" appended is removed too; each deletion
			// result is only logged.
			File xmlZipFile = new File(filePath + ".zip");
			boolean isXmlZipFileDeleted = xmlZipFile.delete();
			LogUtil.debug("Delete wrong xml zip file " + xmlZipFile.getPath() + " " + isXmlZipFileDeleted);
		}

		// After a failure this is the paper built up to the failure point, or null if the failure
		// came before the paper node was created.
		return paper;
	}

	/**
	 * 根据Paper，计算此 resource 在客户端的路径
	 * 
	 * @param paper
	 * @return
	 */
	private static String generateResourcePath(Paper paper,String appId, Resource resource) {

		// The file name is the URL's hash code, e.g. "abc" hashes to 96354 and an image resource
		// becomes ".../96354.pic"; two URLs with equal hash codes map to the same file. Type 2
		// adds ".xml", type 1 adds ".pic" and any other type adds no suffix.
		String resourcePath = Config.getPaperCachePath(appId, paper.getServerId(), isHDImage) + "/"
				+ resource.getUrl().hashCode();

		// 2: xml 资源, 1: 图片资源
		if (resource.getType() == 2)
			resourcePath += ".xml";
		else if (resource.getType() == 1)
			resourcePath += ".pic";

		return resourcePath;
	}
}
