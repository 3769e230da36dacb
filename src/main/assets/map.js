// The city map: one placeholder area per location. A tap calls API.openLocation(id); the game
// calls grab/lose and the quest-mark functions below.
var LOCATIONS = [["svolokno", "Сволокно"], ["sad", "Сады"], ["murynovka", "Мурыновка"], ["rublevka", "Рублевка"],
    ["aeroport", "Аэропорт"], ["stadion", "Стадион"], ["shkolnaya", "Школьная"], ["kicha", "Кича"],
    ["musorskoy", "Мусорской"], ["kichevoy", "Кичевой"], ["byurokrat", "Административный"], ["centr", "Центр"],
    ["soyuz", "Союзная"], ["army", "Военная часть"], ["galyun", "Гальюн"], ["arbat", "Арбат"], ["ozero", "Озерный"],
    ["rynki", "Рынки"], ["klykova", "Клыкова"], ["hram", "Храм"], ["garazhi", "Гаражи"], ["hospital", "Больница"],
    ["home", "Дом"]];

function mark(id, cls, on) {
    var el = document.getElementById(id);
    if (el) el.classList.toggle(cls, on);
}
function grab(id) { mark(id, "captured", true); }
function lose(id) { mark(id, "captured", false); }
function showQuest(id) { mark(id, "quest", true); }
function hideQuest(id) { mark(id, "quest", false); }
function showQuestMarked(id) { mark(id, "marked", true); }
function hideQuestMarked(id) { mark(id, "marked", false); }

window.onload = function () {
    var city = document.getElementById("city");
    LOCATIONS.forEach(function (loc) {
        var area = document.createElement("div");
        area.id = loc[0];
        area.className = "area";
        area.textContent = loc[1];
        area.onclick = function () { API.openLocation(loc[0]); };
        city.appendChild(area);
    });
    API.pageReady();
};
