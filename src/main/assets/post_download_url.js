javascript:(function() {
    var links = document.getElementsByTagName("a");
    for (var i = 0; i < links.length; i++) {
        var href = links[i].href.toLowerCase();
        if (links[i].hasAttribute("download") || href.indexOf(".apk") >= 0) {
            links[i].onclick = function() {
                window.location.href = this.href;
                return false;
            };
        }
    }
})()
