// Plays a saved vignette: reads index.json, shows each page's widgets in the slots of its layout
// and follows each page's next_page (indexes into index.json's elements, -1 for the finish page).
(function () {
	var SLOTS = { "1": 1, "2-1": 3, "1-2": 3, "2-2": 4 };
	var index, shown = 0;

	function get(url, text) {
		return fetch(url).then(function (r) {
			if (!r.ok) throw new Error(url + ": " + r.status);
			return text ? r.text() : r.json();
		});
	}

	function add(parent, tag, text, cls) {
		var e = parent.appendChild(document.createElement(tag));
		if (text != null) e.textContent = text;
		if (cls) e.className = cls;
		return e;
	}

	function fail(e) {
		add(document.getElementById("page"), "p", String(e), "error");
	}

	// "resources/Image/a b.png" as a URL, whichever separator it was saved with.
	function path(p) {
		return p.split(/[\\/]/).map(encodeURIComponent).join("/");
	}

	function embed(slot, src, autoplay) {
		var f = add(slot, "iframe");
		f.src = src + (autoplay ? "?autoplay=1&mute=1" : "");
		f.allow = "autoplay; fullscreen";
	}

	function showWidget(slot, w) {
		var d = w.data, t = w.layout.template;
		if (t === "text-html" || t === "text" || t === "text-full" || t === "enhanced-text") {
			return get("resources/Text/" + encodeURIComponent(d.id) + ".html", true).then(function (html) {
				slot.innerHTML = html;
			});
		} else if (t === "image") {
			add(slot, "img").src = path(d.url);
		} else if (t === "video") {
			var v = add(slot, "video");
			v.controls = true;
			v.autoplay = d.autoplay;
			v.muted = d.muted;
			v.loop = d.loop;
			d.sources.forEach(function (s) {
				var src = add(v, "source");
				src.src = d.resource_url + "/" + encodeURIComponent(s.source);
				src.type = s.type;
			});
		} else if (t === "youtube") {
			var y = /(?:v=|youtu\.be\/|embed\/)([\w-]{11})/.exec(d.url);
			embed(slot, "https://www.youtube.com/embed/" + (y ? y[1] : d.url), d.autoplay);
		} else if (t === "vimeo") {
			var m = /(\d+)\/?$/.exec(d.url);
			embed(slot, "https://player.vimeo.com/video/" + (m ? m[1] : d.url), d.autoplay);
		} else if (/question/.test(t)) {
			var q = add(slot, "div", null, "question");
			add(q, "p", d.question_text);
			(d.question_answers || []).forEach(function (a) {
				var label = add(q, "label");
				var input = add(label, "input");
				input.type = t === "question-checkbox" ? "checkbox" : "radio";
				input.name = d.id;
				label.appendChild(document.createTextNode(" " + a));
			});
		} else {
			// Any other widget shows the main text of its data.
			var keys = ["question_text", "title", "content", "instructions", "login_intro", "question_prompt"];
			var key = keys.filter(function (k) { return typeof d[k] === "string" && d[k]; })[0];
			var div = add(slot, "div", null, "widget-" + t);
			if (key === "content") div.innerHTML = d[key];
			else div.textContent = key ? d[key] : t;
		}
	}

	function go(target) {
		if (target < 0) location.href = index.data.finish_url || "finish.html";
		else showPage(target);
	}

	function button(parent, label, target) {
		var b = add(parent, "button", label, "popup-button");
		b.onclick = function () { go(target); };
	}

	function showNext(next) {
		var nav = document.getElementById("next");
		nav.innerHTML = "";
		if (next.length === 1) {
			button(nav, next[0] < 0 ? "Finish" : "Next", next[0]);
		} else if (next.length === 2 && next[0] === -1) {
			button(nav, "Next", next[1]); // the credits page, which then finishes
		} else {
			next.forEach(function (k) {
				button(nav, k < 0 ? "Finish" : index.elements[k].data.replace(/\.json$/, "").replace(/_/g, " "), k);
			});
		}
	}

	function showPage(i) {
		var meta = index.elements[i];
		return get("page/" + meta.data).then(function (page) {
			var box = document.getElementById("page");
			box.innerHTML = "";
			box.className = "layout-" + page.layout.template;
			for (var s = 1; s <= (SLOTS[page.layout.template] || 1); s++) {
				add(box, "div", null, "slot").id = "slot-" + s;
			}
			shown++;
			var counter = "";
			if (index.data.show_current_page) counter = "Page " + shown;
			if (index.data.show_total_pages) counter += (counter ? " of " : "Pages: ") + index.elements.length;
			document.getElementById("counter").textContent = counter;
			showNext(meta.next_page);
			window.scrollTo(0, 0);
			return Promise.all(page.elements.map(function (e) {
				return get("widget/" + e.data).then(function (w) {
					return showWidget(box.querySelector(e.slot) || box.firstChild, w);
				});
			}));
		}).catch(fail);
	}

	get("index.json").then(function (data) {
		index = data;
		document.title = index.data.title || "Vignette";
		document.querySelector(".vignette-title").textContent = index.data.title || "";
		return showPage(0);
	}).catch(fail);
})();
