/*
 * Page scripts of the EPUB3 fixed-layout reader, put into each loaded page by ScriptInjector. The
 * reader calls them with the file extension (xhtml, html, svg) and the space a page has, w x h
 * pixels; they answer through the bridge EPUB3 (setViewportSize, swipe).
 */
var EPUB3_ACTIVE = '-epub-media-overlay-active';

/* The page's own size: its viewport meta (width=, height=), or for svg its width/height or viewBox. */
function pageSize(ext) {
	var w, h;
	if (ext == 'svg') {
		var svg = document.documentElement;
		w = parseFloat(svg.getAttribute('width'));
		h = parseFloat(svg.getAttribute('height'));
		if (!(w && h) && svg.viewBox && svg.viewBox.baseVal) {
			w = svg.viewBox.baseVal.width;
			h = svg.viewBox.baseVal.height;
		}
	} else {
		var meta = document.querySelector('meta[name=viewport]');
		var content = meta ? meta.getAttribute('content') || '' : '';
		var mw = /width\s*=\s*([0-9.]+)/.exec(content);
		var mh = /height\s*=\s*([0-9.]+)/.exec(content);
		w = mw && parseFloat(mw[1]);
		h = mh && parseFloat(mh[1]);
	}
	return w && h ? { width: w, height: h } : null;
}

/* The factor that fits the page into w x h, times scale. */
function fitScale(size, w, h, scale) {
	return Math.min(parseInt(w) / size.width, parseInt(h) / size.height) * parseFloat(scale);
}

function setCss() {
	if (document.getElementById('epub3-reader-css')) {
		return;
	}
	var style = document.createElement('style');
	style.id = 'epub3-reader-css';
	style.textContent = 'html, body { margin: 0; padding: 0; overflow: hidden; } .' + EPUB3_ACTIVE
			+ ' { background-color: #ffff55; }';
	(document.head || document.documentElement).appendChild(style);
}

/* Tells the reader the size of the page fitted into w x h (w x h itself for a page of no set size). */
function getWebViewDimension(ext, w, h, scale) {
	var size = pageSize(ext);
	if (size) {
		var s = fitScale(size, w, h, scale);
		w = Math.round(size.width * s);
		h = Math.round(size.height * s);
	}
	EPUB3.setViewportSize(parseInt(w), parseInt(h));
}

/* Scales the page's fixed layout to fit w x h (device pixels; the page counts CSS pixels). */
function initOnload(ext, w, h, scale) {
	var size = pageSize(ext);
	if (!size) {
		return;
	}
	var s = fitScale(size, w, h, scale) / (window.devicePixelRatio || 1);
	var root = ext == 'svg' ? document.documentElement : document.body;
	if (ext != 'svg') {
		root.style.width = size.width + 'px';
		root.style.height = size.height + 'px';
	}
	root.style.webkitTransformOrigin = root.style.transformOrigin = '0 0';
	root.style.webkitTransform = root.style.transform = 'scale(' + s + ')';
}

/* A horizontal swipe of more than 50 px: right to left asks for the next page, left to right the previous. */
function registerSwipeListener() {
	var startX, startY;
	document.addEventListener('touchstart', function(e) {
		startX = e.touches[0].clientX;
		startY = e.touches[0].clientY;
	}, false);
	document.addEventListener('touchend', function(e) {
		var dx = e.changedTouches[0].clientX - startX;
		var dy = e.changedTouches[0].clientY - startY;
		if (Math.abs(dx) > 50 && Math.abs(dx) > Math.abs(dy)) {
			EPUB3.swipe(dx < 0);
		}
	}, false);
}

/* Gives each video a source the web view plays (its first <source>) and controls. */
function videosource() {
	var videos = document.getElementsByTagName('video');
	for (var i = 0; i < videos.length; i++) {
		var source = videos[i].getElementsByTagName('source')[0];
		if (!videos[i].getAttribute('src') && source) {
			videos[i].src = source.src;
		}
		videos[i].setAttribute('controls', 'controls');
	}
}

/* Read-aloud: marks the element of the fragment being spoken (by its id) ... */
function highlight(id) {
	var el = document.getElementById(id);
	if (el) {
		el.classList.add(EPUB3_ACTIVE);
	}
}

/* ... and unmarks it when the fragment ends (the reader passes the same id). */
function removeClass(id) {
	var el = document.getElementById(id);
	if (el) {
		el.classList.remove(EPUB3_ACTIVE);
	}
}
