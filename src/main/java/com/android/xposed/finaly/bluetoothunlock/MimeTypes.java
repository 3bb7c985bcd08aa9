/*
 * Builds two tables of ten groups each for the file-type list: one of MIME types and one of
 * matching display labels. Each method reads the same ten group titles from string resources,
 * fills one Group per title from a fixed array, and stores the groups under keys 0 to 9. The
 * adapter pairs the two results by group key and position. Entry i of a group's type array is
 * therefore the type behind entry i of the same group's label array.
 */
package com.android.xposed.finaly.bluetoothunlock;

import android.content.Context;
import android.util.SparseArray;

import java.util.Arrays;

/**
 * Builds the two tables behind the file-type list. corrItems gives MIME types and addItems gives
 * display labels, both keyed 0 to 9 by group in the same order.
 */
public class MimeTypes {
	
	
	/**
	 * Returns the MIME types for each group. Group keys, group order and item order must stay in
	 * step with addItems, because both results go to the same adapter. Adding, removing or moving
	 * an entry here needs the same change at the same position there.
	 */
	public static SparseArray<MimeTypeAdapter.Group> corrItems(final Context context){
		
		// Titles come from the same string resources as in addItems, so both tables get identical
		// group titles in any locale.
		String application = context.getString(R.string.application);
		String audio = context.getString(R.string.audio);
		String document = context.getString(R.string.document);
		String image = context.getString(R.string.image);
		String message = context.getString(R.string.message);
		String model = context.getString(R.string.model);
		String multipart = context.getString(R.string.multipart);
		String text = context.getString(R.string.text);
		String video = context.getString(R.string.video);
		String X = context.getString(R.string.x);
		
		// Each Group starts empty and gets its items from the arrays below; the titles here are
		// not shown, since the adapter shows titles only from the label table.
		MimeTypeAdapter.Group application_g = new MimeTypeAdapter.Group(application);
		MimeTypeAdapter.Group audio_g = new MimeTypeAdapter.Group(audio);
		MimeTypeAdapter.Group document_g = new MimeTypeAdapter.Group(document);
		MimeTypeAdapter.Group image_g = new MimeTypeAdapter.Group(image);
		MimeTypeAdapter.Group message_g = new MimeTypeAdapter.Group(message);
		MimeTypeAdapter.Group model_g = new MimeTypeAdapter.Group(model);
		MimeTypeAdapter.Group multipart_g = new MimeTypeAdapter.Group(multipart);
		MimeTypeAdapter.Group text_g = new MimeTypeAdapter.Group(text);
		MimeTypeAdapter.Group video_g = new MimeTypeAdapter.Group(video);
		MimeTypeAdapter.Group x_g = new MimeTypeAdapter.Group(X);
		
		// Group 0. Each string is written as a preference key when its row is checked, so its
		// exact spelling, case included, is the stored key. Here APK at label index 0 pairs with
		// the package-archive type.
		String applicationItems[] = new String[]{"application/vnd.android.package-archive", 
				"application/dart", "application/vnd.debian.binary-package", "application/x-chrome-extension", 
				"application/x-xpinstall", "application/vnd.ms-xpsdocument"};
		// Index 0 is the wildcard for the whole audio type. Entries need not share the group's
		// top-level type, as the application/x-mpegURL playlist here shows.
		String audioItems[] = new String[]{"audio/*", "audio/x-aac", "audio/x-caf", "audio/basic", "audio/L24", 
				"application/x-mpegURL", "audio/mpeg", "audio/mp4", "audio/OGG", "audio/opus", "audio/vnd.rn-realaudio", "audio/vorbis",
				"audio/vnd.wave", "audio/webm"};
		String documentItems[] = new String[]{"application/x-7z-compressed", "application/x-shockwave-flash", 
				"application/atom+xml", "application/xml-dtd", "application/ecmascript", 
				"application/EDI-X12", "application/EDIFACT","application/vnd.google-earth.kml+xml", "application/vnd.google-earth.kmz",
				"application/gzip", "application/json", "application/javascript", "application/x-javascript", "text/html", 
				"application/vnd.mozilla.xul+xml", "application/x-nacl", "application/octet-stream", "application/OGG",
				"application/x-pnacl", "application/rss+xml", "application/x-rar-compressed", "application/soap+xml", "application/x-stuffit",
				"application/font-woff", "application/xhtml+xml", "application/xml", "application/xop+xml", "application/zip"};
		// Group 3: index 0 is the image wildcard, and index 5, image/png, pairs with the label
		// PNG.
		String imageItems[] = new String[]{"image/*", "image/vnd.djvu", "image/gif", 
				"image/jpeg", "image/pjpeg", "image/png", "image/svg+xml", "image/x-xcf"};
		// Message, model, multipart and video groups also open with their wildcard at index 0,
		// matching the run-time "all" label in addItems.
		String messageItems[] = new String[]{"message/*", "message/partial", "message/rfc822", "message/http", "message/imdn+xml"};
		String modelItems[] = new String[]{"model/*", "model/iges", "model/mesh", "model/vrml", 
				"model/x3d+binary", "model/x3d+fastinfoset", "model/x3d-vrml", "model/x3d+xml"};
		String multipartItems[] = new String[]{"multipart/*", "multipart/encrypted", "multipart/alternative", 
				"multipart/mixed", "multipart/related", "multipart/form-data", "multipart/signed"};
		String textItems[] = new String[]{"text/vnd.abc", "text/cmd", "text/css", "text/csv", 
				"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document","text/javascript", 
				"application/vnd.oasis.opendocument.graphics", "application/vnd.oasis.opendocument.presentation", "application/vnd.oasis.opendocument.spreadsheet", 
				"application/vnd.oasis.opendocument.text", "application/pdf", "application/postscript", "application/vnd.ms-powerpoint", 
				"application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/rdf+xml", "text/rtf", 
				"text/plain", "text/vcard", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/xml"};
		String videoItems[] = new String[]{"video/*", "video/avi", "video/x-flv", "video/x-matroska",
				"video/mp4", "video/mpeg", "video/OGG", "video/quicktime", 
				"video/webm", "video/x-ms-wmv"};
		// Group 9, like groups 0, 2 and 7, has no wildcard at index 0, so its first row is a
		// single type.
		String xItems[] = new String[]{"application/x-dvi", "application/x-latex", "application/x-tar", 
				"application/x-font-ttf", "application/x-www-form-urlencoded", "text/x-gwt-rpc", 
				"text/x-jquery-tmpl", "text/x-markdown", "application/x-pkcs12"};
    	
		// The order of these addAll calls does not matter. The keys passed to append below alone
		// fix the group order.
		application_g.items.addAll(Arrays.asList(applicationItems));
		// A type listed in two groups would give two rows one key, so those rows would check and
		// clear together.
		document_g.items.addAll(Arrays.asList(documentItems));
		audio_g.items.addAll(Arrays.asList(audioItems));
		image_g.items.addAll(Arrays.asList(imageItems));
		message_g.items.addAll(Arrays.asList(messageItems));
		model_g.items.addAll(Arrays.asList(modelItems));
		multipart_g.items.addAll(Arrays.asList(multipartItems));
		text_g.items.addAll(Arrays.asList(textItems));
		video_g.items.addAll(Arrays.asList(videoItems));
		x_g.items.addAll(Arrays.asList(xItems));
		
		// Keys are appended in rising order, which SparseArray.append takes as the fast path of
		// adding at the end.
		SparseArray<MimeTypeAdapter.Group> groups = new SparseArray<MimeTypeAdapter.Group>();
		// Keys 0 to 9 are used directly as group positions, since the adapter asks for key
		// groupPosition. A gap in the keys would make get return null for that position.
		groups.append(0, application_g);
		groups.append(1, audio_g);
		groups.append(2, document_g);
		groups.append(3, image_g);
		groups.append(4, message_g);
		groups.append(5, model_g);
		groups.append(6, multipart_g);
		groups.append(7, text_g);
		groups.append(8, video_g);
		groups.append(9, x_g);
		
		// Every call builds new Groups and lists, so each caller gets its own result.
		return groups;
    }
	
	
	
    
    /**
     * Returns the label shown for each entry, in the same order as corrItems. Labels are literals
     * except the wildcard rows, which are built at run time from the "all" string and the group
     * title. For example, "All" and "Audio" would give "All Audio".
     */
    public static SparseArray<MimeTypeAdapter.Group> addItems(final Context context){
		
		// Same resources in the same order as corrItems, so group key i has one title in both
		// tables; these are the titles the list shows.
		String application = context.getString(R.string.application);
		String audio = context.getString(R.string.audio);
		String document = context.getString(R.string.document);
		String image = context.getString(R.string.image);
		String message = context.getString(R.string.message);
		String model = context.getString(R.string.model);
		String multipart = context.getString(R.string.multipart);
		String text = context.getString(R.string.text);
		String video = context.getString(R.string.video);
		String X = context.getString(R.string.x);
		// Read only here, since only the label table needs the "all" prefix.
		String all = context.getString(R.string.all);
		
		MimeTypeAdapter.Group application_g = new MimeTypeAdapter.Group(application);
		MimeTypeAdapter.Group audio_g = new MimeTypeAdapter.Group(audio);
		MimeTypeAdapter.Group document_g = new MimeTypeAdapter.Group(document);
		MimeTypeAdapter.Group image_g = new MimeTypeAdapter.Group(image);
		MimeTypeAdapter.Group message_g = new MimeTypeAdapter.Group(message);
		MimeTypeAdapter.Group model_g = new MimeTypeAdapter.Group(model);
		MimeTypeAdapter.Group multipart_g = new MimeTypeAdapter.Group(multipart);
		MimeTypeAdapter.Group text_g = new MimeTypeAdapter.Group(text);
		MimeTypeAdapter.Group video_g = new MimeTypeAdapter.Group(video);
		MimeTypeAdapter.Group x_g = new MimeTypeAdapter.Group(X);
		
		// Labels pair by index with the application types: APK at 0 with the package-archive type,
		// XPS at 5 with the xpsdocument type.
		String applicationItems[] = new String[]{"APK", "Dart", "Debian (DEB)", "Google Chrome/Chrome OS extension", 
				"Mozilla Add-ons", "XPS"};
		// Only index 0 is built at run time. The other labels are fixed strings rather than
		// resources, so they stay the same in every locale.
		String audioItems[] = new String[]{all + " " + audio, "AAC", "Apple CAF", "Law", "Linear PCM", "m3u8 playlist",
				"MP3/MPEG","MP4", "OGG Vorbis,Flac", "Opus", "RealAudio", "Vorbis", "WAV", "WebM"};
		// 28 labels to match the 28 document types: JavaScript (O) at 11 and Javascript (N) at 12
		// pair with application/javascript and application/x-javascript.
		String documentItems[] = new String[]{"7-Zip", "Adobe Flash", "Atom feeds", "DTD", "ECMAScript", "EDI X12 data", 
				"EDI EDIFACT data", "Google earth (KML)", "Google earth (KMZ)", "GZIP", "JavaScript Object Notation (JSON)", "JavaScript (O)", 
				"Javascript (N)", "HTML", "Mozilla XUL", "Native Client web module (NACL)", "Arbitrary binary data (Octet-Stream)", "OGG", 
				"Portable Native Client Module (PNACL)", "RSS", "RAR", "SOAP", "StuffIt archive", "Web Open Font Format (WOFF)",
				"XHTML", "XML", "XOP", "ZIP"};
		String imageItems[] = new String[]{all + " " + image, "DjVu", "GIF", "JPEG JFIF", "PJPEG JFIF", "PNG", "SVG", "GIMP (XCF)"};
		// Index 1, Email, pairs with message/partial and index 2 with message/rfc822.
		String messageItems[] = new String[]{all + " " + message, "Email", "Email,EML,MIME,MHT,MHTML", "HTTP", "IMDN"};
		String modelItems[] = new String[]{all + " " + model, "IGS,IGES", "MSH,MESH", "VRL,VRML", 
				"X3D ISO (Binary)", "X3D ISO (Fastinfoset)", "X3D ISO (Vrml)", "X3D ISO (Xml)"};
		String multipartItems[] = new String[]{all + " " + multipart, "ENCRYPTED", "MIME Email (Alternative)", "MIME Email (Mixed)", 
				"MIME Email (Related)", "MIME Webform", "SIGNED"};
		// No wildcard row here, so index 0, ABC music notation, pairs with text/vnd.abc. With more
		// labels than types, getChild throws for the extra rows; with fewer, the last types are
		// never shown.
		String textItems[] = new String[]{"ABC music notation", "Command","Cascading Style Sheets (CSS)", "Comma-separated values (CSV)", 
				"Microsoft Word (DOC)", "Microsoft Word 2007 (DOCX)", "Javascript",  "OpenDocument Graphic (ODG)","OpenDocument Presentation (ODP)", 
				"OpenDocument Spreadsheet (ODS)", "OpenDocument Text (ODT)", "Portable Document Format (PDF)", "PostScript", 
				"Microsoft Powerpoint (PPT)", "Microsoft Powerpoint 2007 (PPTX)", "Resource Description Framework (RDF)", "RTF", "Text",
				"vCard", "Microsoft Excel (XLS)", "Microsoft Excel 2007 (XLSX)", "XML"};
		// MPEG-1 at index 5 pairs with video/mpeg and WMV at 9 with video/x-ms-wmv.
		String videoItems[] = new String[]{all + " " + video, "AVI", "Flash (FLV)", "Matroska", "MP4", "MPEG-1",
				"OGG", "QuickTime", "WebM", "WMV"};
		// Nine labels for the nine types of group 9; PKCS12 at 8 pairs with application/x-pkcs12.
		String xItems[] = new String[]{"Device-Independent Document (DVI)", "LaTeX", "Tarball", "TrueType Font (TTF)", 
				"Form Encoded Data", "GoogleWebToolkit", "jQuery template", "Markdown formatted text", "PKCS12"};
		
		application_g.items.addAll(Arrays.asList(applicationItems));
		document_g.items.addAll(Arrays.asList(documentItems));
		audio_g.items.addAll(Arrays.asList(audioItems));
		image_g.items.addAll(Arrays.asList(imageItems));
		message_g.items.addAll(Arrays.asList(messageItems));
		model_g.items.addAll(Arrays.asList(modelItems));
		multipart_g.items.addAll(Arrays.asList(multipartItems));
		text_g.items.addAll(Arrays.asList(textItems));
		video_g.items.addAll(Arrays.asList(videoItems));
		x_g.items.addAll(Arrays.asList(xItems));
		
		SparseArray<MimeTypeAdapter.Group> groups = new SparseArray<MimeTypeAdapter.Group>();
		// Same keys as corrItems. getGroupCount counts this table, so a group appended only here
		// would show up with no types behind it and make getChild throw.
		groups.append(0, application_g);
		groups.append(1, audio_g);
		groups.append(2, document_g);
		groups.append(3, image_g);
		groups.append(4, message_g);
		groups.append(5, model_g);
		groups.append(6, multipart_g);
		groups.append(7, text_g);
		groups.append(8, video_g);
		groups.append(9, x_g);
		
		return groups;
    }

}
