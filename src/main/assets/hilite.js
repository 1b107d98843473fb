/*
 * Highlights and notes on a reader page. A mark is a set of <span class="hilite [hilite-note] LOOK"
 * id="dt<record id>"> around the marked text (LOOK: highlight1..5 for the five colours, underline,
 * or highlight for another colour). A range is stored as "<file>|<start>|<end>", each point
 * being "<element path>:<characters from that element's start>"; paths skip the marks, so a range
 * reads back the same with or without other marks on the page. Results go back to the app through
 * the TextSelection bridge; a tap on a mark is reported as alert("CLASS <kind> dt<id>").
 */
window.Hilite = window.Hilite || (function () {
	var COLORS = ['#dfbdf9', '#78b4f3', '#91ec88', '#ffff55', '#ff5b3b'];
	var saved = null;

	function tagId(id) {
		id = String(id);
		return id.indexOf('dt') === 0 ? id : 'dt' + id;
	}

	function isMark(node) {
		return node.nodeType === 1 && node.classList.contains('hilite');
	}

	function classes(kind, color) {
		var index = COLORS.indexOf(String(color).toLowerCase());
		var look = color === 'underline' ? 'underline' : index >= 0 ? 'highlight' + (index + 1) : 'highlight';
		return 'hilite ' + (kind === 'note' ? 'hilite-note ' : '') + look;
	}

	function marks(id) {
		return document.querySelectorAll('span.hilite[id="' + tagId(id) + '"]');
	}

	function pathOf(element) {
		var steps = [];
		for (var e = element; e && e.nodeType === 1; e = e.parentNode) {
			var n = 1;
			for (var s = e.previousSibling; s; s = s.previousSibling) {
				if (s.nodeType === 1 && !isMark(s) && s.nodeName === e.nodeName) {
					n++;
				}
			}
			steps.unshift(e.nodeName.toLowerCase() + '[' + n + ']');
		}
		return '/' + steps.join('/');
	}

	function elementAt(path) {
		var steps = path.split('/'), element = document.documentElement;
		for (var i = 2; element && i < steps.length; i++) {
			var step = /^(.+)\[(\d+)\]$/.exec(steps[i]), n = step ? +step[2] : 0, found = null;
			for (var c = element.firstChild; c && n > 0 && !found; c = c.nextSibling) {
				if (c.nodeType === 1 && !isMark(c) && c.nodeName.toLowerCase() === step[1] && --n === 0) {
					found = c;
				}
			}
			element = found;
		}
		return element;
	}

	function pointOf(node, offset) {
		var element = node;
		while (element.nodeType !== 1 || isMark(element)) {
			element = element.parentNode;
		}
		var before = document.createRange();
		before.setStart(element, 0);
		before.setEnd(node, offset);
		return pathOf(element) + ':' + before.toString().length;
	}

	/* The text node and offset of a point; a start at the end of a text node moves to the next one. */
	function pointAt(point, isEnd) {
		var colon = point.lastIndexOf(':'), element = elementAt(point.substring(0, colon));
		var left = +point.substring(colon + 1), last = null, text;
		if (!element) {
			return null;
		}
		var walker = document.createTreeWalker(element, NodeFilter.SHOW_TEXT, null, false);
		while ((text = walker.nextNode())) {
			if (left < text.length || (isEnd && left === text.length)) {
				return { node: text, offset: left };
			}
			left -= text.length;
			last = text;
		}
		return last && left === 0 ? { node: last, offset: last.length } : null;
	}

	function fileName() {
		var path = location.pathname;
		return decodeURIComponent(path.substring(path.lastIndexOf('/') + 1));
	}

	function serialize(range) {
		return fileName() + '|' + pointOf(range.startContainer, range.startOffset) + '|'
				+ pointOf(range.endContainer, range.endOffset);
	}

	/* The range stored by serialize, or null when it belongs to another file or no longer fits. */
	function deserialize(stored) {
		var parts = String(stored).split('|');
		if (parts.length < 3) {
			return null;
		}
		var end = pointAt(parts.pop(), true), start = pointAt(parts.pop(), false), file = parts.join('|');
		if ((file && file !== fileName()) || !start || !end) {
			return null;
		}
		var range = document.createRange();
		range.setStart(start.node, start.offset);
		range.setEnd(end.node, end.offset);
		return range;
	}

	/* Puts each piece of text of the range, blanks left out, in a mark span. */
	function wrap(range, id, className) {
		var root = range.commonAncestorContainer, texts = [], text;
		if (root.nodeType === 3) {
			texts.push(root);
		} else {
			var walker = document.createTreeWalker(root, NodeFilter.SHOW_TEXT, null, false);
			while ((text = walker.nextNode())) {
				if (range.intersectsNode(text)) {
					texts.push(text);
				}
			}
		}
		var startNode = range.startContainer, startOffset = range.startOffset;
		var endNode = range.endContainer, endOffset = range.endOffset;
		texts.forEach(function (t) {
			var from = t === startNode ? startOffset : 0, to = t === endNode ? endOffset : t.length;
			if (from >= to || !/\S/.test(t.data.substring(from, to))) {
				return;
			}
			if (to < t.length) {
				t.splitText(to);
			}
			if (from > 0) {
				t = t.splitText(from);
			}
			var span = document.createElement('span');
			span.id = id;
			span.className = className;
			t.parentNode.insertBefore(span, t);
			span.appendChild(t);
		});
	}

	function unwrap(id) {
		var list = marks(id);
		for (var i = 0; i < list.length; i++) {
			var span = list[i], parent = span.parentNode;
			while (span.firstChild) {
				parent.insertBefore(span.firstChild, span);
			}
			parent.removeChild(span);
			parent.normalize();
		}
	}

	function recolor(id, color, kind) {
		var list = marks(id);
		for (var i = 0; i < list.length; i++) {
			list[i].className = classes(kind, color);
		}
	}

	function apply(stored, id, color, kind) {
		unwrap(id);
		var range = deserialize(stored);
		if (range) {
			wrap(range, tagId(id), classes(kind, color));
		}
	}

	function selectedRange() {
		var selection = window.getSelection();
		if (selection && selection.rangeCount > 0 && !selection.isCollapsed) {
			return selection.getRangeAt(0).cloneRange();
		}
		return saved;
	}

	/*
	 * Marks the selection (or the one captured before). Marks it overlaps are merged into it: the
	 * new mark spans them all and they are taken off the page.
	 */
	function make(tag, color, kind) {
		var range = selectedRange(), made = { range: '', text: '', merged: [] };
		if (range && !range.collapsed) {
			var all = document.querySelectorAll('span.hilite');
			for (var i = 0; i < all.length; i++) {
				if (range.intersectsNode(all[i]) && made.merged.indexOf(all[i].id) < 0) {
					made.merged.push(all[i].id);
				}
			}
			made.merged.forEach(function (id) {
				var list = marks(id), first = list[0], last = list[list.length - 1];
				if (range.comparePoint(first, 0) < 0) {
					range.setStartBefore(first);
				}
				if (range.comparePoint(last, last.childNodes.length) > 0) {
					range.setEndAfter(last);
				}
			});
			made.range = serialize(range);
			made.text = range.toString();
			made.merged.forEach(unwrap);
			apply(made.range, tag, color, kind);
		}
		window.getSelection().removeAllRanges();
		saved = null;
		return made;
	}

	document.addEventListener('click', function (event) {
		for (var node = event.target; node && node !== document; node = node.parentNode) {
			if (isMark(node)) {
				alert('CLASS ' + (node.classList.contains('hilite-note') ? 'note' : 'highlight') + ' ' + node.id);
				return;
			}
		}
	}, false);

	return {
		/* Keeps the current selection for a later makeHighlight/makeNote (e.g. while a popup has focus). */
		captureSelection: function () {
			var selection = window.getSelection();
			saved = selection.rangeCount > 0 && !selection.isCollapsed ? selection.getRangeAt(0).cloneRange() : null;
		},
		/* Saved through addHighLightToDatabase(range, text); an empty selection saves ''. */
		makeHighlight: function (tag, color) {
			var made = make(tag, color, 'highlight');
			TextSelection.addHighLightToDatabase(made.range, made.text);
			if (made.merged.length > 0) {
				TextSelection.removeMergeHighlights(made.merged.join(','), tagId(tag));
			}
		},
		makeNote: function (tag, color) {
			var made = make(tag, color, 'note');
			TextSelection.addNoteToDatabase(made.range, made.text, tagId(tag));
			if (made.merged.length > 0) {
				TextSelection.removeMergeHighlights(made.merged.join(','), tagId(tag));
			}
		},
		applyHighlightFromXpath: function (range, id, color) {
			apply(range, id, color, 'highlight');
		},
		applyNoteFromXpath: function (range, id, color) {
			apply(range, id, color, 'note');
		},
		updateHighlight: function (id, color) {
			recolor(id, color, 'highlight');
		},
		updateNote: function (id, color) {
			recolor(id, color, 'note');
		},
		removeHighlight: unwrap,
		removeNote: unwrap
	};
})();
